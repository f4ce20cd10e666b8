/*
 * Tests drive a real markovlove sketch, sharing one static instance whose state each test reads
 * and changes. start launches it, waits two frames, then stops looping so that only frame()
 * advances drawing. It records the first pile and line for later checks. The tests check the word
 * table, clicks on candidate boxes, line wrapping, key presses and the count-weighted word
 * picking.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import processing.core.PApplet;

// Runs the real sketch in a window (under Xvfb) with the shipped words.txt and font.
public class markovloveTest {

	static markovlove s = new markovlove();
	static markovlove.pile first;
	static String firstLine;

	@BeforeClass
	public static void start() throws Exception {
		PApplet.runSketch(new String[] { "markovlove" }, s);
		frame();
		frame();
		s.noLoop();
		first = s.p;
		firstLine = s.currentLine;
	}

	// Waits until the sketch has drawn one more frame.
	static void frame() throws Exception {
		int f = s.frameCount;
		s.redraw();
		// Polls every 20 ms for at most 500 tries, so about ten seconds, before the assert fails.
		for (int i = 0; i < 500 && s.frameCount <= f; i++) Thread.sleep(20);
		assertTrue(s.frameCount > f);
	}

	@Test
	public void start_loadsTableAndStartingPair() {
		assertEquals(s.loadStrings("words.txt").length, s.bigmap.size());
		assertEquals(first.a + " " + first.b, firstLine);
		assertSame(s.bigmap.get(first.a + "\t" + first.b), first);
	}

	@Test
	public void click_addsWordWrapsAndIgnoresLeftHalf() {
		String b = s.b;
		s.mouseX = 400;
		s.mouseY = 0;
		String w = s.p.click();
		String line = s.currentLine;
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		java.io.PrintStream sys = System.out;
		System.setOut(new java.io.PrintStream(out));
		s.mouseReleased();
		System.setOut(sys);
		String[] printed = out.toString().split("\n");
		markovlove.valAndWord v = (markovlove.valAndWord) s.p.valWords.get(0);
		// The last printed line must show the pair just formed, then the first candidate word and
		// its count as an integer.
		assertTrue(printed[printed.length - 1].matches(b + " " + w + ":.* " + v.word + " " + (int) v.amount + ".*"));
		assertEquals(line + " " + w, s.currentLine);
		assertEquals(b, s.a);
		assertEquals(w, s.b);
		assertSame(s.bigmap.get(b + "\t" + w), s.p);

		// A line this long forces a wrap: it moves to oldLines and the new line holds only the
		// clicked word.
		s.currentLine = "long long long long long long long";
		int old = s.oldLines.size();
		w = s.p.click();
		s.mouseReleased();
		assertEquals("long long long long long long long", s.oldLines.get(old));
		assertEquals(w, s.currentLine);

		// x=100 lies in the left half, where a release changes nothing.
		s.mouseX = 100;
		s.mouseReleased();
		assertEquals(w, s.currentLine);
		assertEquals(w, s.b);
	}

	@Test
	public void boxes_heightsClickAndThinHoverShownPink() throws Exception {
		// With counts 3 and 1 of 4, small gets a quarter of 500, which is height 125 and top 375.
		// The pixel at y=375 already belongs to small.
		markovlove.pile q = s.new pile("x\ty\t2\t4\tbig\t3\tsmall\t1".split("\t"));
		markovlove.valAndWord v = (markovlove.valAndWord) q.valWords.get(1);
		assertEquals(375, v.boxtop, 0.01);
		assertEquals(125, v.boxheight, 0.01);
		s.mouseX = 400;
		s.mouseY = 374;
		assertEquals("big", q.click());
		s.mouseY = 375;
		assertEquals("small", q.click());

		markovlove.pile old = s.p;
		// Small has 1 of 31, so its box is thin. Hovering it at y=5 should paint (480,20) pink,
		// and s.p is restored afterwards.
		s.p = s.new pile("x\ty\t2\t31\tsmall\t1\tbig\t30".split("\t"));
		s.mouseY = 5;
		frame();
		s.p = old;
		assertEquals(0xFFFFC8C8, s.get(480, 20));
	}

	@Test
	public void key_addsPickedNextWord() {
		markovlove.pile q = s.p;
		s.keyPressed();
		boolean found = false;
		for (Object o : q.valWords) found |= ((markovlove.valAndWord) o).word.equals(s.b);
		assertTrue(found);
		assertEquals(q.b, s.a);
		assertTrue(s.currentLine.endsWith(s.b));
		assertSame(s.bigmap.get(s.a + "\t" + s.b), s.p);
	}

	@Test
	public void pickWord_followsCounts() {
		markovlove.pile q = s.new pile("x\ty\t2\t4\tbig\t3\tsmall\t1".split("\t"));
		s.randomSeed(1);
		int big = 0;
		// Big should win about 3 of 4 draws, so about 3000 of 4000, with a ±200 margin.
		for (int i = 0; i < 4000; i++) if (q.pickWord().equals("big")) big++;
		assertTrue(big > 2800 && big < 3200);
	}
}
