/*
 * Stand-in for ZBar (net.sourceforge.zbar): the served library's native code cannot load on the
 * JVM, so the frame's luminance bytes are decoded by zxing core instead. scanImage returns the
 * number of codes found, and getResults holds them.
 */
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class ImageScanner {

	private SymbolSet results = new SymbolSet();

	/** Density settings only tune ZBar's speed; zxing reads the whole frame. */
	public int setConfig(int symbology, int config, int value) {
		return 0;
	}

	public int scanImage(Image image) {
		results = new SymbolSet();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getData(), image.getWidth(),
				image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			// Reports at most one code per frame; ZBar's scanner can report several.
			Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
			results.add(new Symbol(result.getText()));
		} catch (NotFoundException e) {
			// no code in this frame
		}
		return results.size();
	}

	public SymbolSet getResults() {
		return results;
	}
}
