package mosaic;

import java.util.LinkedList;

public class MosaicDefinitions {

	public MosaicDefinitions() {
		
	}
	
	// the same single mosaic is returned for every type
	public LinkedList<byte[]> getMosaic(short type) {
		// A single block inset one percent from every edge, given as left, top, right, bottom.
		LinkedList<byte[]> mosaic1 = new LinkedList<byte[]>();
		mosaic1.add(new byte[]{1,1,99,99});
		return mosaic1;
	}
}
