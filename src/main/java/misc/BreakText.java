package misc;

import android.graphics.Paint;

import java.util.LinkedList;

/**
 * Breaks a text at its spaces into lines that each fit a width when drawn with a paint. A word
 * wider than the width stands on a line of its own.
 */
public class BreakText {

	public String[] result(String text, short max_width, Paint paint) {
		LinkedList<String> lines = new LinkedList<String>();
		String line = "";
		for (String word : text.split(" ")) {
			String longer = line.isEmpty() ? word : line + " " + word;
			if (line.isEmpty() || paint.measureText(longer) <= max_width) {
				line = longer;
			} else {
				lines.add(line);
				line = word;
			}
		}
		lines.add(line);
		return lines.toArray(new String[0]);
	}
}
