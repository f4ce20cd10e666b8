/*
 * Builds text interactively from a table of word pairs loaded from words.txt, where each
 * tab-separated line holds two words, a count of distinct followers, a total, then follower/count
 * pairs. Each pair becomes a pile, keyed by the two words joined with a tab. The left half of the
 * window shows the growing text, and the right half shows the current pile's followers as stacked
 * boxes. Clicking a box or pressing a key appends a word through addWord, which shifts the pair
 * and looks up the next pile. setup must run doFirst before draw, since draw and the input
 * handlers all use p.
 */
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import processing.core.PApplet;

public class markovlove extends PApplet {

	HashSet movers = new HashSet();
	HashMap bigmap = new HashMap();

	String buffer = "";
	ArrayList oldLines = new ArrayList();
	String a;
	String b;
	
	Pos posA = new Pos(10,250);
	Pos posB;
	float lineHeight = 24;
	String currentLine = "";
	
	public void setup() {
		
		size(500,500);
		frameRate(30);
		textFont(loadFont("ARBERKLEY-24.vlw"));
		String[] lines = loadStrings("words.txt");
		for(int i=0; i < lines.length; i++) {
			String[] parts = lines[i].split("\t");
			// The key joins the first two fields with a tab; doFirst and doNext build keys the
			// same way.
			bigmap.put(parts[0]+"\t"+parts[1], new pile(parts));
		}
		
		// do one to start
		String[] parts = lines[PApplet.parseInt(random(lines.length))].split("\t");
		a = parts[0];
		b = parts[1];
		posB = new Pos(posA.x + textWidth(a+" "),posA.y);
		currentLine = a + " " + b;
		
		doFirst();
		
	}
	
	public void doFirst() {
		String key = a+"\t"+b;
		p = (pile)bigmap.get(key);
		p.showme();
	}
	pile p;
	
	public void doNext(String word) {
		// Slides the two-word window forward, so the new word becomes the second half of the next
		// key.
		a = b;
		b = word;
		
		String key = a+"\t"+b;
		p = (pile)bigmap.get(key);
		p.showme();

	}
	
	class pile {
		String a,b;
		int uniqs,tot,upto;
		
		public void showme() {
			String s = a + " " + b + ":";
			for(int i=0; i < valWords.size(); i++) {
				valAndWord vw = (valAndWord) valWords.get(i);
				s += " " + vw.word + " " + PApplet.parseInt(vw.amount);
			}
			println(s);
		}
		
		ArrayList valWords = new ArrayList();
		pile(String[] parts) {
			a = parts[0];
			b = parts[1];
			uniqs = Integer.parseInt(parts[2]);
			tot = Integer.parseInt(parts[3]);
			
			upto = 0;
			// val accumulates counts, so with follower counts 3 and 1 the stored vals are 3 and 4,
			// and upto ends at 4.
			for(int i=0; i < uniqs; i++) {
				String word = parts[4+i*2];
				int amount = Integer.parseInt(parts[4+i*2+1]);
				upto += amount;
				valWords.add(new valAndWord(upto,word,amount));
			} 
			
			float currentY = 0;
			for(int i=0; i < valWords.size(); i++) {
				valAndWord vw = (valAndWord) valWords.get(i);
				// amount is a float, so this is float division; with counts 3 and 1 on a 500-pixel
				// window, the boxes are 375 and 125 tall and together fill the height.
				float boxHeight = height*vw.amount / upto;
				vw.boxtop = currentY;
				vw.boxheight = boxHeight;
				currentY += boxHeight;
			}
		}
		
		public void draw() {
			int hitW = -1;
			for(int i=0; i < valWords.size(); i++) {
				valAndWord vw = (valAndWord) valWords.get(i);
				fill(255);
				
				if (mouseX > 250 && mouseY >= vw.boxtop
						&& mouseY < vw.boxtop + vw.boxheight)
					hitW = i;
				
				rect(250,vw.boxtop,250,vw.boxheight);
				float textY = vw.boxtop + vw.boxheight/2+12;
				fill(0);
				text(vw.word,260,textY);
			}
			
			if (hitW != -1) {
				valAndWord vw = (valAndWord) valWords.get(hitW);
				fill(255,200,200);
				float boxtop = vw.boxtop;
				float boxheight = vw.boxheight;
				// Grows a hovered box to at least one line tall and pulls it up so it stays on
				// screen, keeping thin boxes readable.
				boxheight = max(lineHeight,boxheight);
				boxtop = min(boxtop, height-lineHeight);
				rect(250,boxtop,250,boxheight);
				fill(200,0,0);
				float textY = boxtop + boxheight/2+12;
				text(vw.word,260,textY);
			}

		}
		
		public String click() {
			for(int i=0; i < valWords.size(); i++) {
				valAndWord vw = (valAndWord) valWords.get(i);
				
				if (mouseX > 250 && mouseY >= vw.boxtop
						&& mouseY < vw.boxtop + vw.boxheight)
					return vw.word;

			}

			// Returned when no box spans the mouse's vertical position.
			return "";
		}
		
		
		
		public String pickWord() {
			// Gives an integer from 1 to upto, so with vals 3 and 4, draws of 1 to 3 pick the
			// first word and a draw of 4 picks the second, weighting each word by its count.
			int rand = 1+PApplet.parseInt(random(upto));
			for(int i=0; i < valWords.size(); i++) {
				valAndWord vw = (valAndWord) valWords.get(i);
				if (vw.val >= rand) return vw.word;
			}
			return "!!!!";
		}
	}
	class valAndWord {
		int val; // running total of counts up to and including this word
		String word;
		float amount;
		float boxtop,boxheight;
		valAndWord(int v, String n, float a) {
			val = v;
			word = n;
			amount = a;
		}
	}
	
	public void draw() {
		
		background(200);
		
		fill(0);
		
		for(int i=0; i < oldLines.size(); i++) {
			text((String)oldLines.get(i),0,(i+1)*lineHeight);
		}
		float currentLineY = (oldLines.size()+1)*lineHeight;
		text(currentLine,0,currentLineY);
		
		p.draw();

	}
	
	public void mouseReleased() {
		if (mouseX > 250) {
			String w = p.click();
			addWord(w);
		}
	}

	public void keyPressed() {
		addWord(p.pickWord());
	}

	public void addWord(String w) {
		// Wraps once appending would push the line past the 250-pixel left half; the full line
		// moves to oldLines, which draw prints one row per entry above the current line.
		if (textWidth(currentLine + " "+ w) > 250) {
			oldLines.add(currentLine);
			currentLine = w;
		} else {
			currentLine = currentLine + " " + w;
		}
		doNext(w);
	}

	class Pos {
		float x;
		float y;

		Pos(float x, float y) {
			this.x = x;
			this.y = y;
		}
	}

	static public void main(String args[]) {
		PApplet
				.main(new String[] { "--bgcolor=#D4D0C8", "markovlove" });
	}
}
