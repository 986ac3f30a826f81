/*
 * Paints the two side panels of the menu, one at each horizontal screen edge, and edges each with
 * a dark line and a translucent white line on the side facing the centre. Colours and panel width
 * are worked out once in the constructor. The update and touch methods do nothing, and touchEnter
 * always returns false.
 */
package menu.center;

import android.graphics.Canvas;
import android.graphics.Paint;

import misc.FormatPaint;
import misc.Measures;

public class BaseMenu {
	
	private short screen_width;
	private short screen_height;
	private Paint menu_color;
	private Paint menu_dark;
	private Paint menu_white;
	private short menu_width;
	
	public BaseMenu(short screen_width, short screen_height) {
		this.screen_width  = screen_width;
		this.screen_height = screen_height;
		FormatPaint format = new FormatPaint();
		menu_color = format.baseMenuColor();	
		menu_dark  = format.baseDarkColor();
		menu_white = format.whiteTransparentColor();
		Measures pos = new Measures(this.screen_width, this.screen_height);
		menu_width = pos.getMenuWidth();
	}
	
	public void update() {
	}
	
	public void render(Canvas canvas) {
		// Left panel spans x 0..menu_width, with its edge lines just inside at menu_width-2 and
		// -3. The right panel mirrors it, with lines at screen_width-menu_width+1 and +2. For
		// example, a width of 800 and menu_width of 100 give left lines at 98 and 97, and a right
		// panel from 700 to 800 with lines at 701 and 702.
		canvas.drawRect(0, 0, menu_width, screen_height, menu_color);
		canvas.drawLine(menu_width-2, 0, menu_width-2, screen_height, menu_dark);
		canvas.drawLine(menu_width-3, 0, menu_width-3, screen_height, menu_white);
		canvas.drawRect(screen_width-menu_width, 0, screen_width, screen_height, menu_color);
		canvas.drawLine(screen_width-menu_width+1, 0, screen_width-menu_width+1, screen_height, menu_dark);
		canvas.drawLine(screen_width-menu_width+2, 0, screen_width-menu_width+2, screen_height, menu_white);
	}
	
	public void touchSelect(short pos_x, short pos_y) {
	}
	
	public boolean touchEnter(short pos_x, short pos_y) {
		return false;
	}
}
