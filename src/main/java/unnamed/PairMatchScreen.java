/*
 * Runs a memory game of matching card pairs on a square grid: each picture sits on exactly two
 * cards, and the player turns up two at a time. A finished board is judged against per-level
 * limits on trials and time. The constructor sizes the grid from the static level and builds
 * scaled card images through createCards and scaleImage; startGame then deals the pictures, resets
 * trials and starts a timer task. handleKey moves through states 0 idle, 1 first card, 2 second
 * card, 3 pair shown and 4 result dialog, and the dialog answer applies the reward and the level
 * change.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import pl.calmetix.rybka.M;

public final class PairMatchScreen extends Widget {

   public PairMatchScreen() {
      super(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);

      // Levels above 5 use a 6x6 board of 18 pairs, the others 4x4 with 8 pairs. gridSize is
      // static, so the value is shared by every instance.
      if (level>5){
         gridSize = 6;
      } else {
         gridSize = 4;
      }
      background = PondGameUtils.loadImage(
              new StringBuffer("bck").append
                      (Aquarium.background).toString());
      // The grid area is the screen height minus 30 pixels, the header font line and 5 more.
      int gridAreaHeight = height - 30 - Fonts.headerFont.height() - 5;
      // Since + binds first, (gridSize + 1 << 1) is twice the number of gaps: width 240 and
      // gridSize 4 give (240 - 10) / 4 = 57.
      cellWidth = (width - (gridSize + 1 << 1)) / gridSize;
      cellHeight = (gridAreaHeight - (gridSize + 1 << 1)) / gridSize;
      createCards(  gridSize*gridSize );
      MainCanvas.ui.setSoftKeys("Back", "Start");
   }

   /**
    * Allocates one value slot per cell and one picture per pair, so cardCount must be even; both
    * grid sizes used, 16 and 36, are.
    */
   private void createCards(int cardCount) {
      this.cardValues = new int[cardCount];
      this.revealed = new boolean[this.cardValues.length];
      this.cardImages = new Image[this.revealed.length / 2];

      int i;
      // Fish pictures named f plus an index fill the first slots, as many as fishPrices has
      // entries.
      for (i = 0; i < Math.min(this.cardImages.length, PondGameUtils.fishPrices.length); ++i) {
         Image image = PondGameUtils.loadImage((new StringBuffer()).append("f").append(i).toString());
         this.cardImages[i] = this.scaleImage(image, true);
      }
      // not enough fish pictures: fill the rest with decorations
      if (cardImages.length > PondGameUtils.fishPrices.length){
         int x  = 0;
         int y  = 0;
         // The remaining pictures come from Decoration.catalog in order: the loop walks row x
         // across its items and moves to the next row when y reaches the row's end.
         for (i = PondGameUtils.fishPrices.length; i < cardImages.length; ++i) {
            Image image = PondGameUtils.loadImage((new StringBuffer()).append("i").append( Decoration.catalog[x][y++].itemCode).toString());
            this.cardImages[i] = this.scaleImage(image, false);
            if (y == Decoration.catalog[x].length){
               x++;
               y=0;
            }
         }
      }
   }

   /**
    * Scales an image to the cell size less 6 pixels, leaving the 3-pixel margin where draw places
    * it. With transparent set, only the leftmost quarter of the source width is read.
    * createRGBImage gets processAlpha true, so pixel alpha is kept.
    */
   private Image scaleImage(Image source, boolean transparent) {
      int srcWidth = source.getWidth();
      int srcHeight = source.getHeight();
      if (transparent){
         srcWidth = srcWidth /4;
      }
      int[] pixels = new int[srcWidth * srcHeight];
      source.getRGB(pixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);
      int targetWidth = this.cellWidth - 6;
      int targetHeight = this.cellHeight - 6;

      pixels = PondGameUtils.scaleArray(pixels, srcWidth, srcHeight, 50, targetWidth, targetHeight);
      Image scaled = Image.createRGBImage(pixels, targetWidth, targetHeight, true);

      System.gc();
      return scaled;
   }

   /**
    * Draws the header with the level and, outside state 0, the trials and elapsed time; then every
    * cell as a box, with its picture only when revealed.
    */
   public final void draw(Graphics g) {
      g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
      g.setColor(26282);
      g.fillRect(0, 0, width, Fonts.headerFont.height() + 3);
      g.setColor(16777215);
      g.drawLine(0, Fonts.headerFont.height() + 2, width, Fonts.headerFont.height() + 2);
      Fonts.headerFont.draw(g, new StringBuffer().append("Level ").append(level+1).append(this.state != 0 ? (new StringBuffer()).append(" - Trials: ").append(this.trials).toString() : "").toString(), 1, 1);
      if (this.state != 0) {
         String timeText = (new StringBuffer()).append("Time: ").append(PondGameUtils.formatSeconds(this.elapsed)).toString();
         Fonts.headerFont.draw(g, timeText, this.width - Fonts.headerFont.width(timeText) - 1, 1);
      }

      int cell = 0;
      g.setColor(26282);

      for(int row = 0; row < gridSize; ++row) {
         int rowOffset = 2 + row * (this.cellHeight + 2);
         for(int column = 0; column < gridSize; ++column) {
            int cellX = 2 + column * (this.cellWidth + 2);
            // Each row sits below the header strip (font height plus 3), plus 2 pixels and the row
            // offset.
            int cellY = Fonts.headerFont.height() + 3 + rowOffset;
            g.fillRect(cellX, cellY, this.cellWidth, this.cellHeight);
            if (cell == this.cursor) {
               g.setColor(16777215);
               g.drawRect(cellX - 1, cellY - 1, this.cellWidth + 1, this.cellHeight + 1);
               g.drawRect(cellX - 2, cellY - 2, this.cellWidth + 3, this.cellHeight + 3);
               // Switches back so later cells are filled in the cell color again.
               g.setColor(26282);
            }

            // cardValues indexes cardImages, so a revealed card shows its pair's picture.
            if (this.revealed[cell]) {
               g.drawImage(this.cardImages[this.cardValues[cell]], cellX + 3, cellY + 3, Graphics.TOP | Graphics.LEFT);
            }

            ++cell;
         }
      }
   }

   /**
    * Key -7 starts a game, -6 sets gift index 0 and asks M.instance to load screen 4, and -5 turns
    * cards. Keys -4 to -1 move the cursor after hiding a shown pair, 42 shows the level rules and
    * 1000 answers the dialog.
    */
   public final void handleKey(int keyCode) {
      switch(keyCode) {
      case -7:
         this.startGame();
         return;
      case -6: // left button
         FishFightScreen.giftPending = true;
         FishFightScreen.giftIndex = 0;
         M.instance.loadScreenAsync(4);
         return;
      case -5:
         switch(this.state) {
         case 0:
            this.startGame();
            // the new game goes on to reveal the card under the cursor
         case 1:
            // An already revealed card can't start a pair; each new first card counts as one
            // trial.
            if (this.revealed[this.cursor]) {
               return;
            }

            ++this.trials;
            this.revealed[this.cursor] = true;
            this.firstIndex = this.cursor;
            this.state = 2;
            return;
         case 2:
            // The second card must not be the first card and must be face down; otherwise the
            // press is ignored and the state stays 2.
            if (this.cursor != this.firstIndex && !this.revealed[this.cursor]) {
               // State 3 is set even for a match, so the next press or move calls hideMismatch,
               // which then leaves both cards up and returns to state 1.
               this.state = 3;
               this.revealed[this.cursor] = true;
               // A mismatch stays visible until the next input; the break leads to the return
               // after the inner switch.
               if (this.cardValues[this.cursor] != this.cardValues[this.firstIndex]) {
                  break;
               }

               boolean allRevealed = true;

               // The board is done once no card is face down; this is checked only after a match.
               for(int i = 0; i < this.cardValues.length; ++i) {
                  if (!this.revealed[i]) {
                     allRevealed = false;
                     break;
                  }
               }

               if (allRevealed) {
                  MainCanvas.ui.prepareOverlay();
                  this.state = 4;
                  StringBuffer summary = (new StringBuffer()).append("Were you able to find a pair at the time: ").append(PondGameUtils.formatSeconds(this.elapsed)).append(" i w ").append(this.trials).append(" trials.");
                  StringBuffer extra = new StringBuffer();
                  passed = true;
                  // Rules of -1 are skipped by the >= 0 tests; trials above the maximum, or
                  // elapsed ms above the limit, fail. For example, level 3 allows 20 trials and
                  // 32000 ms, so 21 trials fails.
                  if (levelRules[level][0] >=0){
                     if (levelRules[level][0]<this.trials){
                        passed = false;
                        extra.append(" You have to find all pairs of maximum ").append(levelRules[level][0]).append(" trials.");
                     }
                  }
                  if (levelRules[level][1] >=0){
                     if (levelRules[level][1]<this.elapsed){
                        passed = false;
                        extra.append(" You get a time below ").append(PondGameUtils.formatSeconds(levelRules[level][1]));
                     }
                  }
                  if (passed){
                     extra.append(" Bravo! You go to the next level. Earn "+levelRules[level][2]+" zł. The next level of play for 24 hours.");
                  }

                  MainCanvas.ui.showMessage(summary.append(extra.toString ()).toString(), new String[]{"Ok"}, false);
               }

               return;
            }

            return;
         case 3:
            // Hides the shown pair if its pictures differ, then treats this press as the first
            // card of a new pair.
            this.hideMismatch();
            if (this.revealed[this.cursor]) {
               return;
            }

            ++this.trials;
            this.revealed[this.cursor] = true;
            this.firstIndex = this.cursor;
            this.state = 2;
            return;
         default:
            return;
         }
         return;

      case -4:
         // hideMismatch compares the card under the cursor, so it must run before the cursor moves
         // off the second card.
         if (this.state == 3) {
            this.hideMismatch();
         }

         // The cursor wraps within its row, matching the row-major layout in draw: for example,
         // with gridSize 4, cursor 3 moving right becomes 0.
         ++this.cursor;
         if (this.cursor % this.gridSize == 0) {
            this.cursor -= this.gridSize;
            return;
         }
         break;
      case -3:
         if (this.state == 3) {
            this.hideMismatch();
         }

         --this.cursor;
         if (this.cursor < 0) {
            this.cursor = this.gridSize - 1;
            return;
         }

         if (this.cursor % this.gridSize == this.gridSize - 1) {
            this.cursor += this.gridSize;
            return;
         }
         break;
      case -2:
         if (this.state == 3) {
            this.hideMismatch();
         }

         this.cursor += this.gridSize;
         if (this.cursor >= this.gridSize * this.gridSize) {
            this.cursor -= this.gridSize * this.gridSize;
            return;
         }
         break;
      case -1:
         if (this.state == 3) {
            this.hideMismatch();
         }

         this.cursor -= this.gridSize;
         if (this.cursor < 0) {
            this.cursor += this.gridSize * this.gridSize;
            return;
         }
         break;
      case 42:
         // With no time limit set, only the trial cap is shown; otherwise the time limit is shown,
         // plus the trial cap if one is set.
         MainCanvas.ui.showMessage(  new StringBuffer()
                 .append( (levelRules[level][1] == -1) ?
                 (new StringBuffer()).append("Find all the pairs in ").append(levelRules[level][0]).append(
                 " ").append("trials.").toString() :
                 (new StringBuffer()).append("Find all the pairs in less than ").append(PondGameUtils.formatSeconds(levelRules[level][1])).append(
                         levelRules[level][0] == -1 ? "" :
                                 (new StringBuffer()).append(" You need you to go up in ").append(levelRules[level][0]).append(" trials.").toString()).toString() )
                 .append("\u2029For the passage of this level will receive ")
                 .append( levelRules[level][2])
                 .append(" zł").toString(), new String[]{"Ok"}, false);
         return;
      case 1000:
         // Outside the result dialog, this only closes the dialog.
         if (this.state != 4) {
            MainCanvas.ui.closeDialog();
         } else {

            // A pass records the time, adds this level's reward to M.money and moves level to the
            // next row, clamped at the last one. It then sets achievement flags by the new level
            // and loads screen 4 with gift index 0.
            if (passed){
               lastPlayed = System.currentTimeMillis();
               M.money = M.money +levelRules[level][2];
               level++;
               if (level >levelRules.length-1){
                  level = levelRules.length-1;
               }
               if (level>0){
                  Achievements.table[1][1].done = true;
               }
               if (level>=6){
                  Achievements.table[3][1].done = true;
               }
               if (level>=10){
                  Achievements.table[5][2].done = true;
               }
               if (level>=15){
                  Achievements.table[7][2].done = true;
               }
               if (level>=18){
                  Achievements.table[9][0].done = true;
               }
               if (level>=19){
                  Achievements.table[11][0].done = true;
               }
               FishFightScreen.giftPending = true;
               FishFightScreen.giftIndex = 0;
               M.instance.loadScreenAsync(4);
               return;
            }



            // A fail returns to idle; revealed cards stay up until startGame clears them.
            this.state = 0;
            MainCanvas.ui.closeDialog();
         }
      default:
      }
   }


   /**
    * Resets the cards and trials, deals the pictures and restarts the elapsed timer; the old timer
    * is cancelled first, so its scheduled task is discarded.
    */
   private void startGame() {
      M.pairMatchGames++;
      this.state = 1;
      this.trials = 0;
      MainCanvas.ui.setSoftKeys("Back", "New");

      int i;
      int slot;
      // -1 marks a free slot for the dealing loop below.
      for(i = 0; i < this.cardValues.length; ++i) {
         this.revealed[i] = false;
         this.cardValues[i] = -1;
      }

      // place every picture twice on free slots
      for(i = 0; i < this.cardImages.length; ++i) {
         for(int copy = 0; copy < 2; ++copy) {
            // A random slot is used if it is free. On a collision, the search starts again at
            // cardImages.length / 2 and probes forward with wrap; for example, a 4x4 board
            // restarts at slot 4. There are exactly two slots per picture, so a free slot always
            // exists.
            slot = PondGameUtils.randomInt(this.cardValues.length);
            if (this.cardValues[slot] != -1) {
               slot = this.cardImages.length >> 1;
            }

            while(this.cardValues[slot] != -1) {
               ++slot;
               if (slot > this.cardValues.length - 1) {
                  slot = 0;
               }
            }

            this.cardValues[slot] = i;
         }
      }
      if (timer != null) {
         this.timer.cancel();
         this.timer = null;
      }
      this.timer = new Timer();
      // elapsed is zeroed before an ElapsedTask, given this screen, is scheduled every 1000 ms
      // after a 1000 ms delay.
      this.elapsed = 0L;
      this.timer.schedule(new ElapsedTask(this), 1000L, 1000L);
   }

   /**
    * Turns the last pair face down only if the pictures differ, then waits for a first card again.
    */
   private void hideMismatch() {
      if (this.cardValues[this.cursor] != this.cardValues[this.firstIndex]) {
         this.revealed[this.cursor] = false;
         this.revealed[this.firstIndex] = false;
      }

      this.state = 1;
   }

   /**
    * Cancels the timer so its task is no longer scheduled, then drops the images and card arrays;
    * the screen can't be drawn after this.
    */
   public final void release() {
      if (this.timer != null) {
         this.timer.cancel();
         this.timer = null;
      }
      this.cardImages = null;
      this.background = null;
      this.cardValues = null;
      this.revealed = null;

      System.gc();
   }

   /**
    * Static: shared by every instance and set again by each constructor.
    */
   private static int gridSize = 4;
   private int cellWidth;
   private int cellHeight;
   private int cursor = 0;
   private int trials;
   /**
    * 0 idle, 1 waiting for a first card, 2 waiting for a second, 3 pair shown, 4 result dialog.
    */
   private int state = 0;
   /**
    * Cell of the first card of the current pair.
    */
   private int firstIndex;
   /**
    * Picture index per cell; -1 appears only during dealing.
    */
   private int[] cardValues;
   private Image background;
   private Image[] cardImages;
   private boolean[] revealed;

   private boolean passed ;
   private Timer timer;
   /**
    * Shown in the header and compared with the millisecond time limits; startGame resets it to 0.
    */
   long elapsed;
   // {max trials, time limit in ms, coins}; -1 means no requirement

   private static int[][] levelRules = {
           {-1 , 40*1000   , 30},
           {-1 , 35*1000   , 40},
           {-1 , 27*1000   , 55},
           {20 , 32*1000   , 65},
           {16 , 36*1000   , 75},
           {14 , 50*1000   , 85},
           {-1 , 110*1000   , 95},
           {-1 , 105*1000   , 105},
           {-1 , 95*1000   , 120},
           {-1 , 85*1000   , 130},
           {-1 , 70*1000   , 145},
           {50 , 110*1000   , 150},
           {45 , 85*1000   , 160},
           {-1 , 65*1000   , 170},
           {36 , 80*1000   , 190},
           {35 , 80*1000   , 200},
           {33 , 80*1000   , 210},
           {32 , 75*1000   , 220},
           {-1 , 57*1000   , 250},
           {30 , 55*1000   , 300},


   };
   /**
    * Index into levelRules; it picks the board size and is clamped to the last row after a pass.
    */
   public static int level = 0;
   /**
    * Set to the current time when a level is passed; it stays -1 until then.
    */
   public static long lastPlayed = -1; /* time the last level was passed */

}
