/*
 * A shop screen widget that shows one catalog entry at a time: a title button image, a circle
 * backdrop holding the entry's picture, optional sliders, and a scrollable list holding either
 * name and price or a fish's details. The constructor builds the title, lays out the panels (which
 * sets the `height` used to place the list), then calls refresh to fill the picture and text for
 * the current category and index. handleKey moves the index with wraparound or switches tab or
 * decoration group, then refreshes again. The index, group, limit, tab and image offset are
 * static, so every instance shares them, and maxIndex must be recomputed whenever the category or
 * group changes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopScreen extends Widget
{
	/**
	 * One of the five category constants below; it selects the branch taken by refresh, draw,
	 * updateLimit and handleKey.
	 */
	public int               category;
	private Image             topImage;
	private Image             contentImage = null;
	/**
	 * Entry shown within the current category's catalog; kept within 0..maxIndex by handleKey.
	 */
	public static int         index;
	/**
	 * Row of Decoration.catalog being browsed; it also picks the decoration title text.
	 */
	public static int         groupIndex;
	/** Y-position of the top image */
	private int               topImageY;
	/** Y-position of the circle image */
	private int               imageY;
	/**
	 * Last valid index for the current category, set only by updateLimit.
	 */
	private static int        maxIndex;
	/**
	 * Shop tab that cycles through 0..2 (fish, food, equipment) on the -1 and -2 keys.
	 */
	private static int        tab;
	/**
	 * Y position of the content picture, computed in refresh so the picture sits centred inside
	 * the circle.
	 */
	private static int        imageOffset;

	private Image             circleImage;

	private ScrollableList    list;
	/** show the top slider? */
	private boolean           showTop = true;
	/** show the side slider? */
	private boolean           showSide = true;
	/** show the image at the top? */
	private boolean           showTopImage = true;

	private Slider            sideSlider;
	private Slider            topSlider;

	private final static int  categoryFish       = 0;
	private final static int  categoryFood       = 1;
	private final static int  categoryItem       = 2;
	private final static int  categoryDecoration = 3;
	private final static int  categoryFishInfo   = 4;

	private final static int[]      buttonWidths   = new int[] { 20, 30, 35, 45, 50, 55, 60, 70, 75, 80, 90, 110 };

	/**
	 * loadTopImage must run before setupPanels, which reads the title image height. The list must
	 * exist before refresh, because setInfo and updateFishInfo write into its items.
	 */
	public ShopScreen(int category, int index)
	{
		ShopScreen.index = index;
		tab = category;

		this.category = category;
		circleImage = PondGameUtils.loadImage("cir");

		loadTopImage();

		switch (category)
		{
			case ShopScreen.categoryFishInfo:
				// fish info: no top slider and no top image
				setupPanels(false, showSide, false);
				// The list gets the screen height left after the panels and fixed margins. Items
				// are addressed by position: 0 name, 1 details, 2 hunger, 3 health, 4 status text.
				list = new ScrollableList(MainCanvas.screenWidth * 90 / 100, MainCanvas.screenHeight - 60 - height - 10,
					new Widget[] {
						new TextItem("", Fonts.accent, 1),
						new MultiLineText("", MainCanvas.textWidth, Fonts.plain),
						new StatWidget("Hunger: ", MainCanvas.textWidth, MainCanvas.textWidth >> 1),
						new StatWidget("Health: ", MainCanvas.textWidth, MainCanvas.textWidth >> 1),
						new MultiLineText("", MainCanvas.textWidth, Fonts.plain),
					},
					null, false);
				break;

			default:
				// shop pages: top slider and top image
				setupPanels(showTop, showSide, showTopImage);
				list = new ScrollableList(MainCanvas.screenWidth * 90 / 100, MainCanvas.screenHeight - 60 - height - 10,
					new Widget[] {
						new TextItem("", Fonts.accent, 1),
						new TextItem("", Fonts.plain, 0),
					}, null, false);
				break;
		}

		refresh();

		// smaller gap on short screens and on 320x240
		if ((MainCanvas.screenHeight < 210) || (MainCanvas.screenWidth == 320 && MainCanvas.screenHeight == 240))
		{
			// Places the list just below the panels, whose total height setupPanels left in
			// `height`.
			list.posY = height + 1;
		}
		else
		{
			list.posY = height + 5;
		}

		// Images are drawn at x 0 with TOP|HCENTER anchors, so the list is shifted left by half
		// the screen width to line up with that centred origin.
		list.posX -= MainCanvas.screenWidth >> 1;

		updateLimit();
	}

	/**
	 * Accumulates `height` from the top down and records where the title image and circle are
	 * drawn. Fish info skips the top slider, so topSlider stays null there.
	 */
	private synchronized void setupPanels(boolean showTop, boolean showSide, boolean showTopImage)
	{
		this.showTop = showTop;
		this.showSide = showSide;
		this.showTopImage = showTopImage;

		height = 2;

		if (this.showTop)
		{
			topSlider = new Slider(false);
			topSlider.posX = -(topSlider.width >> 1);
			topSlider.setBounds(0, 2 + topSlider.height + (showTopImage ? topImage.getHeight() : 0));
			// The top slider takes spacing plus twice its own height.
			height += Slider.spacing + (topSlider.height << 1);
			this.topImageY = topSlider.height + 1;
		}

		if (this.showTopImage)
		{
			height += topImage.getHeight();
		}
		// The circle is drawn directly below everything added so far.
		this.imageY = height;

		if (this.showSide)
		{
			sideSlider = new Slider(true);
			// Shift binds looser than minus, so this is (circle height - slider height) / 2, which
			// centres the slider on the circle; for example, circle 60 and slider 10 give height +
			// 25.
			sideSlider.posY = height + (circleImage.getHeight() - sideSlider.height >> 1);
			sideSlider.setBounds(-1 - (circleImage.getWidth() >> 1), 1 + (circleImage.getWidth() >> 1));
		}

		// The final height includes the circle and is used for the list's position and size.
		height += circleImage.getHeight();
	}

	public static Decoration currentDecoration()
	{
		return Decoration.catalog[groupIndex][index];
	}

	/**
	 * Callers pass the last index as count, so count + 1 is the number of entries; pos 3 with
	 * count 4 gives "Name (3/5)".
	 */
	public final void setInfo(String name, int price, int pos, int count)
	{
		((TextItem) list.getItem(0)).setText(new StringBuffer().append(name).append(" (").append(pos).append("/").append(count + 1).append(")").toString());
		((TextItem) list.getItem(1)).setText(new StringBuffer("Price: ").append(price).toString());
	}

	public final void updateFishInfo()
	{
		// Reads the fish at the shared index, which must be below Fish.fishes.size().
		Fish f = (Fish) Fish.fishes.elementAt(index);

		((TextItem) list.getItem(0)).setText(f.name);

		((MultiLineText) list.getItem(1)).setText(
			new StringBuffer("Genre: ").append( PondGameUtils.fishInfo[f.species][0]
			).append("\u2029").append("Age:  "
			).append(PondGameUtils.formatDuration(System.currentTimeMillis() - f.birthTime)
			).append("\u2029").append("Weight: "
			).append(f.weight/1000
			).append(" g."
			).append((f.lostHome == 0 && f.winsHome == 0 && f.lostAway == 0 && f.wonAway ==  0) ?
				"\u2029Fish did not participate in duels." :
				new StringBuffer("\u2029").append("Challenges:"
				).append("\u2029").append("-Wins at home: "
				).append(f.winsHome
				).append("\u2029").append("-lost at home: "
				).append(f.lostHome
				).append("\u2029").append("-Won Away: "
				).append(f.wonAway
				).append("\u2029").append("-lost on the go: "
				).append(f.lostAway
				).toString()
			).append((f.ranking <= 0) ? "" :
				"\n"+ new StringBuffer().append("Ranking: ").append(f.ranking).toString()
			).toString());

		((StatWidget) list.getItem(2)).value = Math.max(f.food()/1000, 0);
		((StatWidget) list.getItem(3)).value = Math.max(f.health()/1000, 0);

		((MultiLineText) list.getItem(4)).setText(
			(f.dead) ?
				"\u2029Bad news. The fish has died :((\u2029Clean the pond to clean up it." :
				new StringBuffer().append(
					(f.bornInPond) ? "This fish was born in my aquarium :)\u2029" : ""
				).append(PondGameUtils.fishInfo[f.species][1]).toString()
		);

		// Resets the list height after the text has changed.
		list.setHeight(MainCanvas.screenHeight - 60 - height - 10);
	}

	/**
	 * No default branch exists, so an unknown category leaves maxIndex unchanged. The decoration
	 * limit depends on groupIndex, so this must run again after the group changes.
	 */
	private void updateLimit()
	{
		switch(category)
		{
			case categoryFish:
				maxIndex = PondGameUtils.fishPrices.length - 1;
				break;

			case categoryFood:
				maxIndex = PondGameUtils.foodItems.length - 1;
				break;

			case categoryItem:
				maxIndex = PondGameUtils.shopItems.length - 1;
				break;

			case categoryDecoration:
				maxIndex = Decoration.catalog[groupIndex].length - 1;
				break;

			case categoryFishInfo:
				maxIndex = Fish.fishes.size() - 1;
				break;
		}
	}

	/**
	 * contentImage is cleared so that the food and equipment branches of refresh load their sprite
	 * sheets again. The limit is set before refresh so that index 0 is valid.
	 */
	public final synchronized void setCategory(int category)
	{
		this.category = category;
		index = 0;
		contentImage = null;

		updateLimit();
		loadTopImage();
		refresh();
	}

	public final synchronized void selectItem(int index)
	{
		ShopScreen.index = index;
		refresh();
	}

	public final void refresh()
	{
		switch (category)
		{
			case categoryFish:
				// Recolours the fish sprite with the colours stored for that index.
				contentImage = ColorUtil.recolorImage(PondGameUtils.loadImage("f" + index), PondGameUtils.fishColours[index]);
				// Works out to imageY + 2 + (circle height - picture height) / 2; a 60-pixel
				// circle and a 40-pixel picture give imageY + 12. This relies on topSlider, which
				// exists for every shop category.
				imageOffset = Slider.spacing + (topSlider.height << 1) + topImage.getHeight() + 4 + (circleImage.getHeight() - contentImage.getHeight() >> 1);
				setInfo(
					PondGameUtils.fishInfo[index][0],     // Name
					PondGameUtils.fishPrices[index],      // Price
					index + 1,
					PondGameUtils.fishPrices.length - 1); // last index

				// Lets the replaced image be reclaimed before the next one is loaded.
				System.gc();
				break;

			case categoryFishInfo:
				// Images for all fish are released first, so that only the selected fish's frames
				// stay loaded.
				for (int i = 0; i < Fish.fishes.size(); i++)
				{
					((Fish) Fish.fishes.elementAt(i)).releaseImages();
				}
				System.gc();
				Fish f = (Fish) Fish.fishes.elementAt(index);
				f.loadFrames();
				// Builds the picture from the first frame's ARGB pixels, with alpha processing on.
				contentImage = Image.createRGBImage(f.frames[0], f.frameWidth, f.frameHeight, true);
				// Without a top slider or title, imageY is 2, so this is the same centring rule as
				// in the shop branches.
				imageOffset = 2 + (circleImage.getHeight() - contentImage.getHeight() >> 1);
				// Scrolls back to the top for the newly selected fish.
				list.scrollPos = 0;
				updateFishInfo();
				if (f.dead)
				{
					MainCanvas.ui.setSoftKeys("Back", "Save");
				}
				else
				{
					MainCanvas.ui.setSoftKeys("Back", "Select");
				}
				break;

			case categoryFood:
				// The sprite sheet is loaded only once per category; draw then cuts a
				// 50-pixel-wide cell at index * 50.
				if (contentImage == null)
				{
					contentImage = PondGameUtils.loadImage("pl");
					imageOffset = Slider.spacing + (topSlider.height << 1) + topImage.getHeight() + 4 + (circleImage.getHeight() - contentImage.getHeight() >> 1);
				}
				setInfo(
					PondGameUtils.foodItems[index][0], // Name
					PondGameUtils.foodPrices[index],   // Price
					index + 1,
					PondGameUtils.foodItems.length - 1
				);
				break;

			case categoryItem:
				if (contentImage == null)
				{
					contentImage = PondGameUtils.loadImage("eq");
					imageOffset = Slider.spacing + (topSlider.height << 1) + topImage.getHeight() + 4 + (circleImage.getHeight() - contentImage.getHeight() >> 1);
				}
				setInfo(
						PondGameUtils.shopItems[index][0],   // Name
						PondGameUtils.equipmentPrices[index],   // Price
						index + 1,
						PondGameUtils.shopItems.length - 1
				);
				break;

			case categoryDecoration:
				// Decoration images are loaded on demand and freed in release.
				if (Decoration.catalog[groupIndex][index].image == null)
				{
					Decoration.catalog[groupIndex][index].loadImage();
				}

				// A negative half width centres the decoration on the x-0 origin.
				Decoration.catalog[groupIndex][index].posX = -(Decoration.catalog[groupIndex][index].width >> 1);
				Decoration.catalog[groupIndex][index].posY = 3 + (topSlider.height << 1) + 10 + 30 + (circleImage.getHeight() - Decoration.catalog[groupIndex][index].height >> 1);

				setInfo(
						currentDecoration().itemName,
						currentDecoration().price,
						index + 1,
						Decoration.catalog[groupIndex].length - 1
				);

				break;
		}
	}

	public final void draw(Graphics graphics)
	{
		if (showTopImage)
		{
			// Anchor 17 is Graphics.TOP | Graphics.HCENTER.
			graphics.drawImage(topImage,  0, topImageY, 17);
		}
		graphics.drawImage(circleImage, 0, imageY, 17);
		switch (category)
		{
			case categoryFish:
				// Draws only the left quarter of the fish image's width.
				graphics.drawRegion(contentImage, 0, 0, contentImage.getWidth() >> 2, contentImage.getHeight(), 0, 0, imageOffset, 17);
				break;
			case categoryFishInfo:
				graphics.drawImage(contentImage, 0, imageOffset, 17);
				break;
			case categoryFood:
			case categoryItem:
				graphics.drawRegion(contentImage, index * 50, 0, 50, contentImage.getHeight(), 0, 0, imageOffset, 17);
				break;
			case categoryDecoration:
				Decoration.catalog[groupIndex][index].paint(graphics);
				break;
		}
		if (showSide)
		{
			sideSlider.paint(graphics);
		}
		if (showTop)
		{
			topSlider.paint(graphics);
		}
		list.paint(graphics);
		// Restores a full-screen clip, converted to translated coordinates, so that later drawing
		// is not limited by any clip set while painting.
		graphics.setClip(-graphics.getTranslateX(), -graphics.getTranslateY(), MainCanvas.screenWidth, MainCanvas.screenHeight);
		graphics.setColor(0xFFFFFF);
	}

	/**
	 * Builds the title image for the current category.
	 */
	private void loadTopImage()
	{
		switch (category)
		{
			case categoryFish:
			case categoryFishInfo:
				topImage = PondGameUtils.buildButton(2, "Fish", Fonts.accent, 10, true);
				break;

			case categoryFood:
				topImage = PondGameUtils.buildButton(2, "Food&Pills", Fonts.accent, 10, true);
				break;

			case categoryItem:
				topImage = PondGameUtils.buildButton(2, "Equipment", Fonts.accent, 10, true);
				break;

			case categoryDecoration:
				topImage = PondGameUtils.buildButton(2, Decoration.categoryNames[groupIndex], Fonts.accent, 10, true);
				break;
		}
	}

	/**
	 * Returns null for fish info and decorations; getName and getPrice likewise return null and 0
	 * for those categories.
	 */
	public final String getDescription()
	{
		switch (category)
		{
			case categoryFish:
				return PondGameUtils.fishInfo[index][1];

			case categoryFood:
				return PondGameUtils.foodItems[index][1];

			case categoryItem:
				return PondGameUtils.shopItems[index][1];
		}
		return null;
	}

	public final String getName()
	{
		switch (category)
		{
			case categoryFish:
				return PondGameUtils.fishInfo[index][0];

			case categoryFood:
				return PondGameUtils.foodItems[index][0];

			case categoryItem:
				return PondGameUtils.shopItems[index][0];
		}
		return null;
	}

	public final int getPrice()
	{
		switch (category)
		{
			case categoryFish:
				return PondGameUtils.fishPrices[index];

			case categoryFood:
				return PondGameUtils.foodPrices[index];

			case categoryItem:
				return PondGameUtils.equipmentPrices[index];
		}
		return 0;
	}

	public final void handleKey(int key)
	{
		switch (key)
		{
			// Next entry, wrapping from maxIndex back to 0.
			case -4:
				index++;
				if (index > maxIndex)
				{
					index = 0;
				}
				refresh();
				break;

			// Previous entry, wrapping from 0 to maxIndex.
			case -3:
				index--;
				if (index < 0)
				{
					index = maxIndex;
				}
				refresh();
				break;

			case -1:
				switch (category)
				{
					case categoryFish:
					case categoryFood:
					case categoryItem:
						tab++;
						// Tab 2 plus 1 becomes 3, which wraps to 0, the fish tab.
						if (tab >= 3)
						{
							tab = 0;
						}
						setCategory(tab);
						break;

					case categoryFishInfo:
						// In fish info, this key scrolls the list instead of switching pages.
						list.handleKey(key);
						break;

					default:
						index = 0;
						if (category == categoryDecoration)
						{
							// Moves to the next decoration group, wrapping at the end of the
							// catalog. The limit and title are rebuilt before refresh, because
							// both depend on groupIndex.
							groupIndex++;
							if (groupIndex > Decoration.catalog.length - 1)
							{
								groupIndex = 0;
							}
						}
						updateLimit();
						loadTopImage();
						refresh();
						break;
				}
				break;

			case -2:
				switch (category)
				{
					case categoryFish:
					case categoryFood:
					case categoryItem:
						tab--;
						if (tab < 0)
						{
							tab = 2;
						}
						setCategory(tab);
						break;

					case categoryFishInfo:
						list.handleKey(key);
						break;

					default:
						index = 0;
						if (category == categoryDecoration)
						{
							groupIndex--;
							if (groupIndex < 0)
							{
								groupIndex = Decoration.catalog.length - 1;
							}
						}
						updateLimit();
						loadTopImage();
						refresh();
						break;
				}
				break;
		}
	}

	/**
	 * Frees every decoration and fish image, not just the ones shown, then drops this screen's
	 * images and list; the screen cannot be drawn or refreshed afterwards.
	 */
	public final void release()
	{
		for (int i = 0; i < Decoration.catalog.length; i++)
		{
			for (int j = 0; j < Decoration.catalog[i].length; j++)
			{
				Decoration.catalog[i][j].release();
			}
		}

		for (int i = 0; i < Fish.fishes.size(); i++)
		{
			((Fish) Fish.fishes.elementAt(i)).releaseImages();
		}

		contentImage = null;
		circleImage = null;
		topImage = null;
		list.release();
		list = null;

		// The sliders are checked for null because setupPanels does not create the top slider for
		// fish info.
		if (sideSlider != null)
		{
			sideSlider.release();
			sideSlider = null;
		}

		if (topSlider != null)
		{
			topSlider.release();
			topSlider = null;
		}
	}
}
