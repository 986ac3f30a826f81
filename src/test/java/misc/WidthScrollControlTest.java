/*
 * Tests the horizontal scroll control. setLimits gives the content width, and a drag is
 * touchSelect, then touchMove calls, then update(). The offset is held between 0 and the negative
 * value that brings the content's end to the strip's end at 720.
 */
package misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WidthScrollControlTest {

    // an 800 wide screen: the strip ends at 720, drags scroll past 10 pixels
    private final WidthScrollControl scroll = new WidthScrollControl((short) 800, (short) 480);

    /**
     * The drag is taken in two moves through the midpoint before update applies it.
     */
    private void drag(int from, int to) {
        scroll.touchSelect((short) from, (short) 200);
        scroll.touchMove((short) ((from + to) / 2), (short) 200);
        scroll.touchMove((short) to, (short) 200);
        scroll.update();
    }

    @Test
    public void contentThatFitsDoesNotScroll() {
        // 700 fits in the 720-wide strip, so no offset is allowed.
        scroll.setLimits(700);
        drag(600, 300);
        assertEquals(0, scroll.getOffsetX());
        assertTrue(scroll.inMax());
    }

    @Test
    public void offsetStaysBetweenTheStartAndTheContentsEnd() {
        scroll.setLimits(1500);
        assertFalse(scroll.inMax());
        drag(300, 500);
        assertEquals("no scrolling before the start", 0, scroll.getOffsetX());
        // 600 to 300 scrolls by -300.
        drag(600, 300);
        assertTrue(scroll.isMoving());
        assertEquals(-300, scroll.getOffsetX());
        // -300 plus -600 would be -900, but 720 - 1500 = -780 is the limit.
        drag(700, 100);
        assertEquals("the content's end stops at the strip's end", -780, scroll.getOffsetX());
        assertTrue(scroll.inMax());
        scroll.resetOffset();
        assertEquals(0, scroll.getOffsetX());
    }

    @Test
    public void aTapWithinTheSlopIsNoDrag() {
        scroll.setLimits(1500);
        // 8 pixels is within the 10-pixel slop, so this is a tap, not a drag.
        drag(400, 392);
        assertFalse(scroll.isMoving());
        assertEquals(0, scroll.getOffsetX());
    }
}
