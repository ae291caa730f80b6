/*
 * Shows one page of workout statistics: a line chart of the per-sample values of a single Workout
 * when the granularity is latest, or a bar chart with one bar per WorkoutSummary for weekly or
 * monthly granularity, plus a bubble with the total or average of the chosen metric. Everything is
 * driven by the fragment's argument Bundle, which supplies the granularity, the data type and the
 * serialized workout data. onCreateView runs a fixed sequence: reset the list fields, read the
 * arguments, build the chart into the placeholder layout, then fill the title and bubble. The
 * chart view is kept in a field so that onResume can repaint it.
 */
package com.syterel.com.android.migym.galaxy.workout;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syterel.com.android.migym.galaxy.GalaxyUtils;
import com.syterel.com.android.migym.galaxy.models.Workout;
import com.syterel.com.android.migym.galaxy.models.WorkoutSummary;
import com.syterel.com.migym.tilton.R;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphFragment extends Fragment {
	
	/**
	 * Bundle key for an int that must be one of the GRAN_* constants below; buildGraph and
	 * setBarChartSettings switch on it.
	 */
	public static final String ARG_GRANULARITY = "granularity";
	/**
	 * extractArgumentData tests the granularity with a literal != 0, so GRAN_LATEST must stay zero
	 * for the single-workout branch to be chosen.
	 */
	public static final int GRAN_LATEST = 0;
	public static final int GRAN_WEEKLY = 1;
	public static final int GRAN_MONTHLY = 2;
	
	/**
	 * The same key carries a serialized ArrayList<WorkoutSummary> for weekly or monthly
	 * granularity, or one Workout for latest, so the caller must store the type that matches the
	 * granularity.
	 */
	public static final String ARG_WORKOUTS = "workouts_to_populate_graph";
	public static final String ARG_WORKOUT_AGGR = "workout_aggregate";
	public static final String ARG_DATA_TYPE = "data_type";
	
	/**
	 * Metric selectors; every switch on workoutDataType (setupViews, addValueToBarSeries,
	 * getWorkoutSummaryValue, getLineDataset, getMaxXValues, getMaxYLineValue) keys on these
	 * values, so a new type needs a case in each.
	 */
	public static final int TYPE_CALORIES = 0;
	public static final int TYPE_DISTANCE = 1;
	public static final int TYPE_DURATION = 2;
	public static final int TYPE_PACE = 3;
	public static final int TYPE_INCLINE = 4;
	public static final int TYPE_HEART = 5;
	
	public WorkoutSummary workoutAggregate;
	public ArrayList<WorkoutSummary> workoutData;
	public Workout individualData;
	private int workoutDataGranularity;
	private int workoutDataType;
	/**
	 * Bar chart category labels; setBarChartSettings puts labels[i] at x = i + 1, so monthly
	 * covers x 1 to 5 and weekly covers x 1 to 7.
	 */
	private String[] monthly = {"W1","W2","W3","W4","W5"};
	private String[] weekly = {"S", "M", "T", "W", "T", "F", "S"};
	
	private TextView graphTitle;
	private TextView bubbleAmount;
	private TextView bubbleLabel;
	private View bubble;
	
	/**
	 * Filled by addValueToBarSeries with the same values given to the bar series; only the list
	 * matching workoutDataType receives entries.
	 */
	private ArrayList<Integer> totalCalories;
	private ArrayList<Float> totalDistance;
	private ArrayList<Long> totalDuration;
	private ArrayList<Float> avgHeartRate;
	private ArrayList<Float> avgResistance;
	private ArrayList<Float> avgSpeed;
	/**
	 * Copies of the line series samples; generateLineGraphDistance, generateLineGraphHeart and
	 * generateLineGraphPace check their size to choose between a chart and the no-data text.
	 */
	private ArrayList<Float> individualDataDistance;
	private ArrayList<Float> individualDataHeart;
	private ArrayList<Float> individualDataPace;
	
	/**
	 * Set only when a chart view is created; it stays null when the no-data text is shown instead.
	 */
	private GraphicalView chart;
	private LinearLayout graphPlaceholder;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        // A retained instance keeps its fields across configuration changes, but onCreateView
        // still runs for each new view hierarchy, which is why the lists are recreated there.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.galaxy_workout_graph_pager, container, false);
        
        // Order matters: the lists must be fresh before buildGraph fills them, or a retained
        // instance would keep samples from an earlier build, and the arguments must be read before
        // buildGraph and setupViews switch on granularity and type.
        initArrayList(); 
        extractArgumentData();
        buildGraph(rootView);
        setupViews(rootView);
        
        return rootView;
    }
    
    /**
     * Gives every view build new empty lists, so the emptiness checks in the line graph methods
     * reflect only the current data.
     */
    private void initArrayList(){
    	individualDataDistance = new ArrayList<Float>();
    	individualDataHeart = new ArrayList<Float>();
    	individualDataPace = new ArrayList<Float>();
    	
    	totalCalories= new ArrayList<Integer>();
    	totalDistance = new ArrayList<Float>();
    	totalDuration = new ArrayList<Long>();
    	avgHeartRate = new ArrayList<Float>();
    	avgResistance = new ArrayList<Float>();
    	avgSpeed = new ArrayList<Float>();
    	
    }
    
	@Override
	public void onResume() {
		super.onResume();
		
		// chart is null when the no-data text was shown, so a repaint happens only when a chart
		// view exists.
		if(graphPlaceholder!=null && chart!=null){
			chart.repaint();
		}
	}

	private void extractArgumentData(){
		Bundle args = getArguments();
        // Bundle.getInt returns 0 for a missing key, which selects GRAN_LATEST.
        workoutDataGranularity = args.getInt(ARG_GRANULARITY);
        
        // Any nonzero granularity reads the aggregate and the summary list; zero reads a single
        // Workout from the same ARG_WORKOUTS key. Exactly one of the two branches' fields is set
        // here.
        if(workoutDataGranularity != 0){
        	workoutAggregate = (WorkoutSummary) args.getSerializable(ARG_WORKOUT_AGGR);
        	workoutData = (ArrayList<WorkoutSummary>) args.getSerializable(ARG_WORKOUTS);
        }else{
        	individualData = (Workout) args.getSerializable(ARG_WORKOUTS);
        }
        
        // A missing key also reads as 0, which is TYPE_CALORIES.
        workoutDataType = args.getInt(ARG_DATA_TYPE);
	}
	
	private void setupViews(View rootView){
		graphTitle = (TextView) rootView.findViewById(R.id.g_graph_title);
	    bubbleAmount = (TextView) rootView.findViewById(R.id.g_graph_total);
	    bubbleLabel = (TextView) rootView.findViewById(R.id.g_graph_total_title);
	    bubble = rootView.findViewById(R.id.g_graph_bubble);
		
	    // Chooses whether the bubble reads individualData or workoutAggregate, matching which of
	    // them extractArgumentData filled.
	    boolean isLatest = (workoutDataGranularity == GRAN_LATEST);
	    
	    // Each case shows the bubble, then sets the title, the value and its label. Distance and
	    // incline use "%.2f" (3.14159 becomes "3.14"), heart rate uses "%.1f" (72.46 becomes
	    // "72.5"), pace is printed unrounded via String.valueOf, and duration goes through
	    // GalaxyUtils. String.format uses the default locale, so the decimal separator can be a
	    // comma.
	    switch(workoutDataType){
			case TYPE_CALORIES:
				
				showBubble();
				
				graphTitle.setText(R.string.g_workout_total_calories);
				
				if(isLatest){
					bubbleAmount.setText(String.valueOf(individualData.calories));
				}else{
					bubbleAmount.setText(String.valueOf(workoutAggregate.totalCalories));
				}
				
				bubbleLabel.setText(R.string.g_workout_total_calories_w);
				break;				
			case TYPE_DISTANCE:
				showBubble();
				graphTitle.setText(R.string.g_workout_total_distance);
				
				if(isLatest){
					bubbleAmount.setText(String.format("%.2f", individualData.distance.total));
				}else{
					bubbleAmount.setText(String.format("%.2f", workoutAggregate.totalDistance));
				}
				
				bubbleLabel.setText(R.string.g_workout_total_distance_w);
				break;
			case TYPE_DURATION:
				showBubble();
				graphTitle.setText(R.string.g_workout_total_time);
				
				if(isLatest){
					bubbleAmount.setText(GalaxyUtils.getHoursMinutesAndSecondsFromSeconds(individualData.duration));
				}else{
					bubbleAmount.setText(GalaxyUtils.getHoursMinutesAndSecondsFromSeconds(workoutAggregate.totalDuration));
				}
				
				bubbleLabel.setText(R.string.g_workout_total_time_w);
				break;
			case TYPE_PACE:
				showBubble();
				graphTitle.setText(R.string.g_workout_avg_pace);
				
				if(isLatest){
					bubbleAmount.setText(String.valueOf(individualData.speed.average));
				}else{
					bubbleAmount.setText(String.valueOf(workoutAggregate.avgSpeed));
				}
				
				bubbleLabel.setText(R.string.g_workout_avg_pace_w);
				break;
			case TYPE_INCLINE:
				showBubble();
				graphTitle.setText(R.string.g_workout_avg_incline);
				
				if(isLatest){
					bubbleAmount.setText(String.format("%.2f", individualData.resistance.average));
				}else{
					bubbleAmount.setText(String.format("%.2f", workoutAggregate.avgResistance));
				}
				bubbleLabel.setText(R.string.g_workout_avg_incline_w);
				break;
			case TYPE_HEART:
				showBubble();
				graphTitle.setText(R.string.g_workout_avg_heart);
				
				if(isLatest){
					bubbleAmount.setText(String.format("%.1f", individualData.heartRate.average));
				}else{
					bubbleAmount.setText(String.format("%.1f", workoutAggregate.avgHeartRate));
				}
				bubbleLabel.setText(R.string.g_workout_avg_heart_w);
				break;
			// An unknown type leaves the title and bubble as the layout defines them.
			default:
				break;
		}
	}

	private void showBubble(){
        //show the hidden Bubbles
		bubble.setVisibility(View.VISIBLE);
      	bubbleAmount.setVisibility(View.VISIBLE);
      	bubbleLabel.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The placeholder is looked up before the switch because every chart path and the no-data path
	 * add their view to it.
	 */
	private void buildGraph(View rootView){
		graphPlaceholder = (LinearLayout) rootView.findViewById(R.id.g_workout_chart);
		
        // A granularity outside 0 to 2 adds nothing to the placeholder.
        switch(workoutDataGranularity){
			case GRAN_LATEST:
				generateLineGraph(rootView);
				break;			
			case GRAN_WEEKLY:
			case GRAN_MONTHLY:
        		generateBarGraph(rootView);
        		break;
		}
	}
	
	private void generateBarGraph(View rootView){
        // setBarChartSettings scans workoutData for the y maximum, and getBarDataset then appends
        // one bar per summary in list order.
        XYMultipleSeriesRenderer renderer = getBarRenderer();
    	setBarChartSettings(renderer);
    	XYMultipleSeriesDataset dataset = getBarDataset();
    	
    	// DEFAULT draws the bars of each x position side by side rather than stacked; with a
    	// single series this is one plain bar per category.
    	chart = ChartFactory.getBarChartView(getActivity(), 
    			dataset, renderer, BarChart.Type.DEFAULT);
    	
    	graphPlaceholder.addView(chart, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	private void generateLineGraph(View rootView){	
        // setLineChartSettings sizes the axes straight from individualData, before getLineDataset
        // copies the samples into the individualData lists that the distance, pace and heart
        // branches check.
        XYMultipleSeriesRenderer renderer = getLineRenderer();
    	setLineChartSettings(renderer);
    	XYMultipleSeriesDataset dataset = getLineDataset();
    	
    	if(workoutDataType == TYPE_DISTANCE){
    		generateLineGraphDistance(dataset, renderer);
        	
        }else if(workoutDataType == TYPE_PACE){
        	generateLineGraphPace(dataset, renderer);
        	
        }else if(workoutDataType == TYPE_HEART){
        	generateLineGraphHeart(dataset, renderer);
        	
        }else if(workoutDataType == TYPE_INCLINE){
        	// Calories, duration and incline show the no-data text even though getLineDataset
        	// added zero points for them.
        	generateEmptyGraphView();
        	
        }else if(workoutDataType == TYPE_CALORIES){
        	generateEmptyGraphView();
        	
        }else if(workoutDataType == TYPE_DURATION){
        	generateEmptyGraphView();
        }
	}
	
	/**
	 * Builds a centred black 18sp label with the no-data string and fills the placeholder with it;
	 * the chart field is not touched, so onResume skips the repaint.
	 */
	private void generateEmptyGraphView(){
		TextView textView = new TextView(getActivity());
    	textView.setText(getResources().getString(R.string.g_workout_no_graph_data));
    	textView.setTextColor(Color.BLACK);
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	textView.setLayoutParams(params);
    	textView.setTextSize(18);
    	textView.setGravity(Gravity.CENTER);
    	
    	graphPlaceholder.addView(textView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
	}
	
	private void generateLineGraphDistance(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer){
		// An empty list means the workout had no distance samples, so the text replaces the chart.
		if(individualDataDistance.size() == 0){
			generateEmptyGraphView();
		}else{
			chart = ChartFactory.getLineChartView(getActivity(), dataset, renderer);
			graphPlaceholder.addView(chart, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}
	
	private void generateLineGraphHeart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer){
		// Same pattern as the distance graph, keyed on the heart-rate samples.
		if(individualDataHeart.size() == 0){
			generateEmptyGraphView();
		}else{
			chart = ChartFactory.getLineChartView(getActivity(), dataset, renderer);
			
			graphPlaceholder.addView(chart, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}
	
	private void generateLineGraphPace(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer){
		// Same pattern again, keyed on the speed samples.
		if(individualDataPace.size() == 0){
			generateEmptyGraphView();
		}else{
			chart = ChartFactory.getLineChartView(getActivity(), dataset, renderer);
			
			graphPlaceholder.addView(chart, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}
	
	private XYMultipleSeriesDataset getBarDataset(){
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
    	// One CategorySeries entry per summary; toXYSeries places entry k at x = k + 1, lining the
    	// bars up with the text labels and the 0.5 axis start. Seven weekly summaries give bars at
    	// x 1 to 7.
    	CategorySeries series = new CategorySeries("");

		for(WorkoutSummary workout : workoutData){
			addValueToBarSeries(series, workout);
		}

		dataset.addSeries(series.toXYSeries());
    	
    	return dataset;
	}
	
	private void addValueToBarSeries(CategorySeries series, WorkoutSummary workout){
		// Adds the selected metric to both the series and its list; an unknown type adds nothing,
		// so that summary gets no bar.
		switch(workoutDataType){  
			case TYPE_CALORIES:
				series.add(workout.totalCalories);
				totalCalories.add(workout.totalCalories);
				break;
			case TYPE_DISTANCE:
				series.add(workout.totalDistance);
				totalDistance.add(workout.totalDistance);
				break;
			case TYPE_DURATION:
				series.add(workout.totalDuration);
				totalDuration.add(workout.totalDuration);
				break;
			case TYPE_PACE:
				series.add(workout.avgSpeed);
				avgSpeed.add(workout.avgSpeed);
				break;
			case TYPE_INCLINE:
				series.add(workout.avgResistance);
				avgResistance.add(workout.avgResistance);
				break;
			case TYPE_HEART:
				series.add(workout.avgHeartRate);
				avgHeartRate.add(workout.avgHeartRate);
				break;
		}
	}
	
	/**
	 * Uses the same field mapping as addValueToBarSeries, returned as a double for the y-axis
	 * scan; the two switches must stay in step. An unknown type yields 0.
	 */
	private double getWorkoutSummaryValue(WorkoutSummary workout){
		double value = 0;
		
		switch(workoutDataType){
			case TYPE_CALORIES:
				value = workout.totalCalories;
				break;
			case TYPE_DISTANCE:
				value = workout.totalDistance;
				break;
			case TYPE_DURATION:
				value = workout.totalDuration;
				break;
			case TYPE_PACE:
				value = workout.avgSpeed;
				break;
			case TYPE_INCLINE:
				value = workout.avgResistance;
				break;
			case TYPE_HEART:
				value = workout.avgHeartRate;
				break;
		}
		
		return value;
	}
	
    //### BAR GRAPH HELPER METHODS ###//

	public XYMultipleSeriesRenderer getBarRenderer() {
		// One grey series renderer with its legend item hidden. Bar spacing 0.5 leaves half a bar
		// width between bars, and the margins are given as top, left, bottom and right.
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		
		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(20);
		renderer.setLabelsTextSize(15);
		renderer.setBarSpacing(.5);
		
		renderer.setMargins(new int[] { 20, 40, 0, 5});
		
		renderer.setLegendHeight(50);
		
		SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		r.setColor(getResources().getColor(R.color.grey));
		r.setShowLegendItem(false);
		renderer.addSeriesRenderer(r);
		return renderer;
	}
	
	private void setBarChartSettings(XYMultipleSeriesRenderer renderer) {
		Resources res = getResources();
		// Starting the x axis at 0.5 puts the first bar, at x = 1, half a unit in from the edge.
		renderer.setXAxisMin(0.5);
		renderer.setYAxisMin(0);

		// The scan starts from 0, so negative values never lower the top. For values 120, 340 and
		// 95 the maximum is 340 and the y axis runs 0 to 350. An empty workoutData gives 0 to 10.
		double max = 0.0;
		for(WorkoutSummary workout : workoutData){
			double curr = getWorkoutSummaryValue(workout);
			
			if(curr > max){
				max = curr;
			}
		}
		
		renderer.setYAxisMax(max+10);

		renderer.setShowGrid(true);
		
		renderer.setGridColor(res.getColor(R.color.grey));

		renderer.setAxesColor(res.getColor(R.color.black));
		
		String[] labels = null;
		// The x maximum is the label count plus 0.5: 5 labels give 5.5 and 7 labels give 7.5,
		// mirroring the 0.5 lower bound.
		switch(workoutDataGranularity){
		case GRAN_MONTHLY:
			labels = monthly;
			renderer.setXAxisMax(5.5);
			break;
			
		case GRAN_WEEKLY:
			labels = weekly;
			renderer.setXAxisMax(7.5);
			break;
		}

	
		// Label i sits at x = i + 1, the same position toXYSeries gives the i-th bar.
		for(int i = 0; i < labels.length; i++){
			
			renderer.addXTextLabel(i+1, labels[i]);
		}
//Text Color 
		
		renderer.setXLabelsColor(res.getColor(R.color.black));
		renderer.setYLabelsColor(0, res.getColor(R.color.black));

        renderer.setApplyBackgroundColor(true);
        renderer.setLabelsColor(res.getColor(R.color.black));
        renderer.setBackgroundColor(Color.TRANSPARENT);
		// Alpha 0 makes the margin area fully transparent whatever the RGB part holds.
		renderer.setMarginsColor(Color.argb(0x00, 0x01, 0x01, 0x01));

        renderer.setYLabelsPadding(5f);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setZoomEnabled(false, false);

		renderer.setChartTitle("");
        renderer.setPanEnabled(false, false);
        // Zero automatic x labels leaves only the text labels added above.
        renderer.setXLabels(0);

      
	}
	
	//### LINE GRAPH HELPER METHODS ###//

	public XYMultipleSeriesRenderer getLineRenderer() {
		// Styles one grey line with filled circle points of size 3 and width 2. The axes and label
		// colours set here are later overridden with black by setLineChartSettings.
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer(); // Holder
		renderer.setAxisTitleTextSize(16);
		renderer.setLabelsTextSize(15);
		renderer.setPointSize(3f);
		renderer.setMargins(new int[] { 20, 40, 0, 5 });
		renderer.setLegendHeight(50);
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setShowLegendItem(false);
		r.setColor(getResources().getColor(R.color.grey));
		r.setLineWidth(2f);
		r.setPointStyle(PointStyle.CIRCLE);
		r.setFillPoints(true);

		renderer.addSeriesRenderer(r);
		renderer.setAxesColor(Color.DKGRAY);
		renderer.setLabelsColor(Color.LTGRAY);
		
		return renderer;
	}
	
	private void setLineChartSettings(XYMultipleSeriesRenderer renderer) {
		Resources res = getResources();
		renderer.setShowGrid(true);
		renderer.setGridColor(res.getColor(R.color.grey));
		
		renderer.setAxesColor(res.getColor(R.color.black));
		renderer.setXLabelsColor(res.getColor(R.color.black));
		renderer.setYLabelsColor(0, res.getColor(R.color.black));

        renderer.setApplyBackgroundColor(true);
        renderer.setLabelsColor(res.getColor(R.color.black));
        renderer.setBackgroundColor(Color.TRANSPARENT);
		renderer.setMarginsColor(Color.argb(0x00, 0x01, 0x01, 0x01));

        renderer.setYLabelsPadding(5f);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setZoomEnabled(false, false);

		renderer.setChartTitle("");
        renderer.setPanEnabled(false, false);

		// The x axis spans 0.5 to the sample count plus 0.5, so 20 samples give 0.5 to 20.5. The y
		// axis tops out at the sample maximum plus 0.1, so a heart rate peak of 150 gives 150.1.
		renderer.setXAxisMin(.5);
		renderer.setYAxisMin(0);

		renderer.setXAxisMax(getMaxXValues()+.5);
		renderer.setYAxisMax(getMaxYLineValue()+.1);
	}
	
	/**
	 * Counts the samples of the selected metric; types without per-sample data return 0.
	 */
	private double getMaxXValues(){
		double max = 0;
		
		switch(workoutDataType){  
			case TYPE_DISTANCE:
				max = individualData.distance.values.size();
				break;
			case TYPE_PACE:
				max = individualData.speed.values.size();
				break;
			case TYPE_HEART:
				max = individualData.heartRate.values.size();
				break;
		}
		
		return max;
	}
	
	private double getMaxYLineValue(){
		// Starts from 0, so an empty sample list or all-negative values give a y maximum of 0.
		double max = 0;
		
		switch(workoutDataType){  
		
			case TYPE_DISTANCE:
				for(Float i : individualData.distance.values){
	        		if(i > max){
	        			max = i;
	        		}
	        	}
				break;
				
			case TYPE_PACE:
				for(Float i : individualData.speed.values){
	        		if(i > max){
	        			max = i;
	        		}
	        	}
				break;
				
			case TYPE_HEART:
				for(Float i : individualData.heartRate.values){
	        		if(i > max){
	        			max = i;
	        		}
	        	}
				break;
		}
		
		return max;
	}
	
	private XYMultipleSeriesDataset getLineDataset(){
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
    	CategorySeries series = new CategorySeries("");

		// Distance, pace and heart copy each sample into both their individualData list and the
		// series, and toXYSeries puts sample k at x = k + 1. Calories, duration and incline get
		// fixed zero points, which generateLineGraph never charts.
		switch(workoutDataType){  
		
			case TYPE_CALORIES:
		        series.add(0);
		        series.add(0);
				break;
				
			case TYPE_DISTANCE:
		        for(Float i : individualData.distance.values){
		        	individualDataDistance.add(i);
		        	series.add(i);
		        }
				break;
				
			case TYPE_DURATION:
		        series.add(0);
		        series.add(0);
		        series.add(0);
				break;
				
			case TYPE_PACE:
				for(Float i : individualData.speed.values){
					individualDataPace.add(i);
	        		series.add(i);
	        	}
				break;
				
			case TYPE_INCLINE:
				series.add(0);
				break;
				
			case TYPE_HEART:
				for(Float i : individualData.heartRate.values){
					individualDataHeart.add(i);
	        		series.add(i);
	        	}
				// Three zero points stand in for heart-rate values only when there are none. The
				// emptiness check uses individualDataHeart, which does not include these zeros.
				if (individualDataHeart.isEmpty()) {
				series.add(0);
		        series.add(0);
		        series.add(0);
				}
				break;
		}
        
    	// Exactly one series is added, which matches the single series renderer created in
    	// getLineRenderer.
    	dataset.addSeries(series.toXYSeries());

    	return dataset;
	}
	
}
