package button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import misc.AppLanguage;
import misc.FormatPaint;

/**
 * The photo pickers' source drop-down. A tap on it opens or closes the list of sources: the
 * online gallery, then the folders found so far. A tap on an entry chooses it; a drag scrolls a
 * list taller than the screen.
 */
public class SelectOptionsButton {

	private short pos_x, pos_y, width, height, entry_height;
	private String title;
	// what touchEnter hands back for each entry, and what is shown for it
	private ArrayList<String> values = new ArrayList<String>();
	private ArrayList<String> names = new ArrayList<String>();
	private boolean opened, item_selected, pressed, dragged;
	private int pressed_entry = -1;
	private short last_y, start_y;
	private int offset_y;
	// the bottom of the screen, known from the last render
	private int screen_bottom;
	private Paint box_color, pressed_color, border_color, text_color;

	public SelectOptionsButton(Context context, short x, short y, short width, short height) {
		pos_x = x;
		pos_y = y;
		this.width = width;
		this.height = height;
		entry_height = (short) (height * 3 / 4);
		String gallery;
		if (new AppLanguage().getLanguage().contains("POR")) {
			gallery = "GALERIA ONLINE FACETRICK";
			title = "Escolha uma pasta";
		} else {
			gallery = "FACETRICK ONLINE GALLERY";
			title = "Choose a folder";
		}
		values.add(gallery);
		names.add(gallery);
		FormatPaint format = new FormatPaint();
		box_color = format.baseMenuColor();
		pressed_color = format.baseCenterColor();
		border_color = format.whiteColor();
		text_color = format.textWhiteMonoCenter((short) (entry_height / 2));
	}

	/**
	 * The search fills the list on another thread, so it is read from a copy.
	 */
	public synchronized void update(LinkedList<File> folders) {
		Object[] found = folders.toArray();
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		for (int i = values.size() - 1; i < found.length; i++) {
			String path = ((File) found[i]).getAbsolutePath();
			values.add(path);
			names.add(path.startsWith(root + "/") ? path.substring(root.length() + 1) : path);
		}
	}

	public synchronized void render(Canvas canvas) {
		drawBox(canvas, pos_y, height, pressed, (opened ? "\u25B2 " : "\u25BC ") + title);
		screen_bottom = canvas.getHeight();
		if (!opened) return;
		canvas.save();
		canvas.clipRect(pos_x, pos_y + height, pos_x + width, screen_bottom);
		for (int i = 0; i < names.size(); i++) {
			drawBox(canvas, entryTop(i), entry_height, i == pressed_entry, names.get(i));
		}
		canvas.restore();
	}

	private void drawBox(Canvas canvas, int top, int box_height, boolean lit, String text) {
		canvas.drawRect(pos_x, top, pos_x + width, top + box_height, border_color);
		canvas.drawRect(pos_x + 2, top + 2, pos_x + width - 2, top + box_height - 2, lit ? pressed_color : box_color);
		canvas.drawText(text, pos_x + width / 2f, top + box_height / 2f - (text_color.ascent() + text_color.descent()) / 2, text_color);
	}

	private int entryTop(int i) {
		return pos_y + height + offset_y + i * entry_height;
	}

	private int entryAt(short click_x, short click_y) {
		if (!opened | click_x < pos_x | click_x > pos_x + width | click_y <= pos_y + height) return -1;
		int i = (click_y - pos_y - height - offset_y) / entry_height;
		return i < names.size() ? i : -1;
	}

	private boolean onTitle(short click_x, short click_y) {
		return click_x >= pos_x & click_x <= pos_x + width & click_y >= pos_y & click_y <= pos_y + height;
	}

	public synchronized void touchSelect(short click_x, short click_y) {
		pressed = onTitle(click_x, click_y);
		pressed_entry = entryAt(click_x, click_y);
		start_y = last_y = click_y;
		dragged = false;
	}

	public synchronized void touchMove(short click_x, short click_y) {
		if (!opened) return;
		if (Math.abs(click_y - start_y) > entry_height / 4) dragged = true;
		if (dragged) {
			pressed_entry = -1;
			// the list scrolls no further than its last entry at the bottom of the screen
			int lowest = Math.min(0, screen_bottom - pos_y - height - names.size() * entry_height);
			offset_y = Math.max(lowest, Math.min(0, offset_y + click_y - last_y));
		}
		last_y = click_y;
	}

	/**
	 * Returns the chosen entry (a folder's path, or the gallery entry), and null otherwise.
	 */
	public synchronized String touchEnter(short click_x, short click_y) {
		String chosen = null;
		if (pressed & onTitle(click_x, click_y)) {
			opened = !opened;
		} else if (pressed_entry != -1 && pressed_entry == entryAt(click_x, click_y)) {
			chosen = values.get(pressed_entry);
			title = names.get(pressed_entry);
			item_selected = true;
			opened = false;
		}
		pressed = false;
		pressed_entry = -1;
		return chosen;
	}

	public boolean isOpened() {
		return opened;
	}

	public boolean itemSelected() {
		return item_selected;
	}
}
