package misc;

/**
 * Sizes and places of the side menus and their buttons for one screen size. For an 800x480 screen:
 * menus 100 wide, borders 10, buttons 80 square at x 10 (left) and 710 (right), y 32, 144, 256
 * and 368.
 */
public class Measures {

	// side of a full picture, the same on every screen
	private static final short MAX_IMAGE_SIDE = 1000;

	private short screen_width;
	private short screen_height;

	public Measures(short screen_width, short screen_height) {
		this.screen_width = screen_width;
		this.screen_height = screen_height;
	}

	public short getMenuWidth() {
		return (short) (screen_width / 8);
	}

	public short getBorderSize() {
		return (short) (screen_height / 48);
	}

	public short getButtonSideSize() {
		short side = (short) (getMenuWidth() - getBorderSize() * 2);
		short max_side = (short) ((screen_height - getBorderSize() * 5) / 4);
		return side < max_side ? side : max_side;
	}

	public short getButtonLeftInitialWidth() {
		return (short) ((getMenuWidth() - getButtonSideSize()) / 2);
	}

	public short getButtonRightInitialWidth() {
		return (short) (screen_width - getMenuWidth() + getButtonLeftInitialWidth());
	}

	/**
	 * Button n of 1 to 4, top down, with five equal gaps around the four buttons.
	 */
	public short getButtonInitialHeight(int n) {
		short gap = (short) ((screen_height - getButtonSideSize() * 4) / 5);
		return (short) (gap * n + getButtonSideSize() * (n - 1));
	}

	public short getMaxImageSide() {
		return MAX_IMAGE_SIDE;
	}
}
