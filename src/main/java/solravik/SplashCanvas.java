/*
 * Splash screen that loads one of three images by display colour depth and draws it centred on a
 * white background.
 */
package solravik;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends Canvas {
	
	private Image image;

	public SplashCanvas(Solravik midlet) {
		try {
			// Two or fewer colours selects auto2, greyscale selects auto4, and colour selects
			// auto256. A failed load leaves image null.
			if (midlet.getDisplay().numColors() <= 2)
				image = Image.createImage("/img/auto2.png");
			else if (!midlet.getDisplay().isColor())
				image = Image.createImage("/img/auto4.png");
			else image = Image.createImage("/img/auto256.png");
		} catch (IOException e) {
		}
	}
	
	public void paint(Graphics g) {
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(image, getWidth()/2, getHeight()/2, Graphics.HCENTER|Graphics.VCENTER);
	}
}
