/*
 * Lists purchase items as rows showing a name, expiry text and price, and sends a tapped item to
 * the owning fragment's gotoPurchaseConfirmView. setInflater must be called before the first
 * getView, which inflates the row layout only when no recycled row is given. It caches the row's
 * text views in a ViewDataHolder tag. The item is stored in the holder on every bind so the click
 * handler reads the row's current item from the tag.
 */
package com.syterel.com.android.migym.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syterel.com.android.migym.reservationflow.info.MindbodyPurchaseItems;
import com.syterel.com.android.migym.reservationflow.view.MindbodyPurchaseRequiredFragment;
import com.syterel.com.migym.tilton.R;

import java.util.ArrayList;

public class MindbodyPurchaseAdapter extends BaseAdapter
{

    private ArrayList<MindbodyPurchaseItems> purchaseItems;
    private LayoutInflater minflater;
    /**
     * Holds the last row built by getView; each call overwrites it.
     */
    private View row;
    public MindbodyPurchaseRequiredFragment act;

    public MindbodyPurchaseAdapter(ArrayList<MindbodyPurchaseItems> listItems, MindbodyPurchaseRequiredFragment act)
    {
        this.purchaseItems = listItems;
        this.act = act;
    }

    public static class ViewDataHolder
    {
        private TextView className;
        private TextView expireDate;
        private TextView price;
        private MindbodyPurchaseItems mindbodyPurchaseItems;
    }

    @Override
    public int getCount()
    {
        return this.purchaseItems.size();
    }

    @Override
    public Object getItem(int i)
    {
        return purchaseItems.get(i);
    }

    public void setInflater(LayoutInflater mInflater)
    {
        this.minflater = mInflater;
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int ix, View cachedView, final ViewGroup parentView)
    {

        MindbodyPurchaseItems thisClass = (MindbodyPurchaseItems) getItem(ix);
        row = cachedView;
        ViewDataHolder holder;

        if (row == null)
        {
            holder = new ViewDataHolder();

            row = minflater.inflate(R.layout.mindbody_purchase_required_list_item, null);
            holder.className = (TextView) row.findViewById(R.id.text_class_name);
            holder.expireDate = (TextView) row.findViewById(R.id.text_class_expiry_date);
            holder.price = (TextView) row.findViewById(R.id.text_class_price);
            row.setTag(holder);
        } 
        else
        {
            holder = (ViewDataHolder) row.getTag();
        }
        holder.mindbodyPurchaseItems = thisClass;
        ((ViewGroup) row).requestTransparentRegion(row);

        holder.className.setText(thisClass.itemName);
        holder.expireDate.setText("Expiration Date 4/22/2014");
        // The price is shown with a dollar-sign prefix; for example, a price of 20 is shown as
        // $20.
        holder.price.setText("$" + thisClass.price);

        row.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ViewDataHolder holder = (ViewDataHolder) view.getTag();
                act.gotoPurchaseConfirmView(holder.mindbodyPurchaseItems);
            }
        });
        return row;
    }

}
