/*
 * Breaks a message into lines that fit between the two side menus and draws them centred on the
 * screen in white monospaced text. setText can be called again to replace the message. If line
 * breaking throws, text becomes null, and render then draws nothing because the resulting
 * exception is swallowed.
 */
package menu.center;

import android.graphics.Canvas;
import android.graphics.Paint;

import misc.BreakText;
import misc.FormatPaint;
import misc.Measures;

public class BaseMenuComplementary {
	
	private String[] text;
	
	private short pos_x;
	private short pos_y;
	
	private Paint textFormat;
	
	public BaseMenuComplementary(String new_text, short screen_width, short screen_height) {		
		pos_x = (short)(screen_width/2);
		pos_y = (short)(screen_height/2);
		// Text size is 5% of screen height, so a height of 480 gives 24.
		textFormat = new FormatPaint().textWhiteMonoCenter((short)(screen_height*0.05));
		setText(new_text, screen_width, screen_height);
	}
	
	public void setText(String new_text, short screen_width, short screen_height) {
		Measures pos = new Measures(screen_width, screen_height);
		// Usable width is the screen minus both side menus and one border on each side.
		short max_width = (short)(screen_width-pos.getMenuWidth()*2-pos.getBorderSize()*2);
		try {
			text = new BreakText().result(new_text, max_width, textFormat);
		} catch (Exception e) {
			text = null;
		}
	}
	
	public void render(Canvas canvas) {
		try {
			short line_num = (short) text.length;
			short line_size = (short) textFormat.getTextSize();
			for (int i = 0; i < line_num; ++i) {
				// Lines are spaced 1.2 text sizes apart and offset from the centre by i-line_num/2
				// with integer division. With 3 lines at size 20 the offsets are -24, 0 and 24.
				// With 2 lines they are -24 and 0, so even counts sit slightly above centre.
				canvas.drawText(text[i], pos_x,
						(float)(pos_y + line_size*1.2*(i-line_num/2)),
						textFormat);					
			}	
		} catch (Exception e) {
		}
	}
	
	public void update() {
	}
}
