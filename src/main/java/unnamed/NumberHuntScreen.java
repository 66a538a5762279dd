/*
 * Runs a timed number-picking game on a square grid of random values. The player toggles cells
 * until their sum equals a shown target; a match removes those cells and scores them by how much
 * of the time bar is left. The constructor sizes the grid from the static level and lays out the
 * cells. The soft key starts a round through startGame, which shuffles values and then calls
 * chooseTargets to pick a reachable target and refill the time bar. draw both paints and drains
 * the time bar, so the bar and its score penalty move only on repaints. Once the last cell is
 * cleared, the level rules decide pass or fail, and key 1000 (the dialog answer) applies the
 * reward and the level change.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import pl.calmetix.rybka.M;

public final class NumberHuntScreen extends Widget {

   private Font font;
   private Image background;

   // {time limit in ms, minimum score, reward}; -1 means no requirement
   private static int[][] levelRules = {
           {60*1000,-1,50},
           {50*1000,-1,65},
           {45*1000,21*1000,75},
           {39*1000,24*1000,90},
           {-1,29*1000,100},
           {55*1000,30*1000,110},
           {48*1000,-1,120},
           {48*1000,32*1000,135},
           {46*1000,-1,145},
           {50*1000,37*1000,160},
           {59*1000,-1,170},
           {56*1000,-1,180},
           {60*1000,43*1000,190},
           {60*1000,45*1000,210},
           {53*1000,-1,220},
           {85*1000,-1,235},
           {80*1000,-1,245},
           {75*1000,-1,260},
           {80*1000,65*1000,270},
           {80*1000,70*1000,280},
           {75*1000,73*1000,300},
           {60*1000,-1,310},
           {-1,75*1000,330},
           {50*1000,80*1000,350},

   };
   /**
    * Index into levelRules; it also picks the grid size in the constructor and is clamped to the
    * last table row after a pass. Being static, it keeps its value across new instances of this
    * screen.
    */
   public static int level = 0;
   /**
    * Set to System.currentTimeMillis() when a level is passed; it stays -1 until the first pass.
    */
   public static long lastPlayed = -1; // time the last level was passed

   public NumberHuntScreen() {
      super(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
      font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
      // Levels 0-4 give a 5x5 grid, 5-9 give 6x6, 10-14 give 7x7 and 15 up give 8x8; for example,
      // level 12 yields 49 cells.
      gridSize = 5;
      if (level>4){
         gridSize = 6;
         if (level >9){
            gridSize = 7;
            if (level >14){
               gridSize = 8;
            }
         }
      }
      // The header strip is one large-font line plus 6 pixels; the target sum and the time bar are
      // drawn inside it.
      headerHeight = this.font.getHeight() + 6;
      this.cellValues = new int[this.gridSize * this.gridSize];
      this.cellActive = new boolean[this.cellValues.length];
      this.cellSelected = new boolean[this.cellValues.length];
      // All cells start active; shuffleValues below sets this again and also fills remainingCells.
      for (int i = 0; i < this.cellValues.length; ++i) {
         this.cellActive[i] = true;
      }

      this.shuffleValues();
      background = PondGameUtils.loadImage(  new StringBuffer("bck").append(Aquarium.background).toString());
      // Since + binds tighter than <<, (gridSize + 1 << 1) is twice the number of gaps, one
      // 2-pixel gap per gap. The height also loses the header, 30 pixels and 4 more. For example,
      // width 240 and gridSize 5 give cellWidth (240 - 12) / 5 = 45.
      this.cellHeight = (this.height - this.headerHeight - 30 - 4 - (this.gridSize + 1 << 1)) / this.gridSize;
      this.cellWidth = (this.width - (this.gridSize + 1 << 1)) / this.gridSize;
      // The shift applies to the whole difference, so this is half the spare height and centers
      // the digit in its cell; titleY centers the header text the same way.
      this.numberOffsetY = this.cellHeight - Fonts.numberFont.height() >> 1;
      this.titleY = this.headerHeight - Fonts.headerFont.height() >> 1;
      // Centers the grid horizontally: with width 240, gridSize 5 and cellWidth 45, the grid is 5
      // * 47 - 2 = 233 wide, so gridX is 3.
      this.gridX = this.width - (this.gridSize * (this.cellWidth + 2) - 2) >> 1;
      this.gridY = this.height - this.headerHeight - 30 - (this.gridSize * (this.cellHeight + 1) - 2) >> 1;
      MainCanvas.ui.setSoftKeys("Back", "Start");
      // Right-aligns the score 2 pixels from the edge; every score change below recomputes both
      // scoreText and scoreX.
      this.scoreX = this.width - Fonts.headerFont.width(this.scoreText) - 2;
   }

   /**
    * Key -7 starts a new game, -6 sets the gift fields and asks M.instance to load screen 4, and
    * -5 toggles the cell under the cursor. Keys -4 to -1 move the cursor, 42 shows the level rules
    * and 1000 handles the answer to the result dialog.
    */
   public final void handleKey(int keyCode) {
      int sum;
      int i;
      StringBuffer extra;
      switch(keyCode) {
      // Starts or restarts a game only while idle or playing; in state 2 the result dialog is
      // waiting for its answer, so this key does nothing.
      case -7:
         if (this.state == 0) {
            this.startGame();
         } else if (this.state == 1) {
            this.startGame();
         }
         break;
      case -6: // left button
         // Sets the same gift flag and index as a passed level does, so leaving by this key also
         // sets them.
         FishFightScreen.giftPending = true;
         FishFightScreen.giftIndex = 2;
         M.instance.loadScreenAsync(4);
         return;

      case -5:
         switch(this.state) {
         case 1:
            // Selection only works while playing, and only on cells not yet cleared.
            if (this.cellActive[this.cursor]) {
               this.cellSelected[this.cursor] = !this.cellSelected[this.cursor];
               // The sum is rebuilt from scratch over every selected active cell after each
               // toggle, so deselecting a cell also lowers it.
               sum = 0;

               for(i = 0; i < this.cellValues.length; ++i) {
                  if (this.cellSelected[i] && this.cellActive[i]) {
                     sum += this.cellValues[i];
                     // Overshooting costs 500 points and clears every selection; the score can go
                     // negative here. The break leaves sum above targetSum, so the match check
                     // below fails.
                     if (sum > this.targetSum) {
                        this.score = (this.score - 500);
                        this.scoreText = (new StringBuffer()).append(this.score).toString();
                        this.scoreX = this.width - Fonts.headerFont.width(this.scoreText) - 2;

                        for(int j = 0; j < this.cellValues.length; ++j) {
                           this.cellSelected[j] = false;
                        }
                        break;
                     }
                  }
               }
               // An exact match clears each selected cell, scores each one separately and
               // decrements remainingCells once per cell.
               if (sum == this.targetSum) {
                  for( i = 0; i < this.cellValues.length; ++i) {
                     if (this.cellSelected[i]) {
                        // Without this clamp, a negative bar would make both factors below
                        // negative, and their product would be a positive bonus. For example, -50
                        // gives -20 * -5 = +100. The clamp also pins the bar itself at 0.
                        if (this.timeBar<0){
                           this.timeBar = 0;
                        }
                        // the more time is left on the bar, the more points
                        this.score += this.timeBar * 100 / this.width * (this.timeBar / 10);
                        this.scoreText = (new StringBuffer()).append(this.score).toString();
                        this.scoreX = this.width - Fonts.headerFont.width(this.scoreText) - 2;
                        --this.remainingCells;
                        this.cellSelected[i] = false;
                        this.cellActive[i] = false;
                     }
                  }
                  // Grid cleared: state 2 blocks further selection and restarts until the dialog
                  // answer arrives as key 1000.
                  if (this.remainingCells <= 0) {
                     this.state = 2;
                     MainCanvas.ui.prepareOverlay();
                     StringBuffer summary = (new StringBuffer()).append("Were you able to find all the numbers at the time: ").append(PondGameUtils.formatSeconds(System.currentTimeMillis() - this.startTime)).append("Your score is: ").append(this.score).append(" points.");
                     extra = new StringBuffer();
                     // passed starts true, and each rule whose value is not -1 can veto it. The
                     // clock is read again here, so this time can differ slightly from the one in
                     // the summary.
                     passed = true;
                     if (levelRules[level][0] != -1){
                        // Fails when the elapsed milliseconds exceed the limit; for example, level
                        // 0 allows 60000 ms, so finishing in 61000 ms fails.
                        if (levelRules[level][0]<(System.currentTimeMillis() - this.startTime)){
                            passed = false;
                            extra.append(" You get a time below ").append(PondGameUtils.formatSeconds(levelRules[level][0]));
                         }
                     }
                     if (levelRules[level][1] != -1){
                        // Fails when the score is below the minimum; for example, level 2 needs
                        // 21000 points.
                        if (levelRules[level][1]>score){
                            passed = false;
                            extra.append(" You need to get a result at least ").append(levelRules[level][1]).append(" points.");
                         }
                     }
                     if (passed){
                        extra.append(" Bravo! You go to the next level. Earn "+levelRules[level][2]+" zł. The next level of play for 24 hours.");
                     }
                     MainCanvas.ui.showMessage(summary.append(extra.toString()).toString(), new String[]{"Ok"}, false);
                  } else {
                     // Not finished: picks a new target from the remaining cells and refills the
                     // time bar.
                     this.chooseTargets();
                  }
               }
            }
         }
         return;
      case -4:
         // Right: moving past the last column wraps to the first column of the same row. For
         // example, with gridSize 5, cursor 4 becomes 5 and then 0.
         ++this.cursor;
         if (this.cursor % this.gridSize == 0) {
            this.cursor -= this.gridSize;
            return;
         }
         break;
      case -3:
         // Left: from cell 0 the cursor jumps to the end of row 0. Otherwise, stepping back from
         // column 0 lands on the previous row's last column, and += gridSize moves it to this
         // row's last column. For example, with gridSize 5, cursor 5 becomes 4 and then 9.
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
         // Down: wraps from the bottom row to the top row in the same column.
         this.cursor += this.gridSize;
         if (this.cursor >= this.gridSize * this.gridSize) {
            this.cursor -= this.gridSize * this.gridSize;
            return;
         }
         break;
      case -1:
         // Up: wraps from the top row to the bottom row in the same column.
         this.cursor -= this.gridSize;
         if (this.cursor < 0) {
            this.cursor += this.gridSize * this.gridSize;
            return;
         }
         break;

      case 42:
         // Shows only the rules this level sets; a -1 entry adds an empty string.
         MainCanvas.ui.showMessage(
                 new StringBuffer()
                         .append((levelRules[level][0] != -1 ? (new StringBuffer()).append("Collect all the digits in less than ").append(PondGameUtils.formatSeconds(levelRules[level][0])).toString() : ""))
                         .append(levelRules[level][1] != -1 ? (new StringBuffer()).append("Get at least ").append(levelRules[level][1]).append(" points.").toString() : "")
                         .append("\u2029For the passage of this level will receive ")
                         .append(levelRules[level][2])
                         .append(" zł")
                         .toString(), new String[]{"Ok"}, false);
         break;
      case 1000:
         // Only in state 2 does this apply pass or fail; in other states it just closes the open
         // dialog.
         if (this.state == 2) {
            if (passed){
               // A pass records the time, adds this level's reward to M.money and advances level.
               // It then sets achievement flags by the level reached and loads screen 4 with the
               // gift fields set.
               lastPlayed = System.currentTimeMillis();
               M.money = M.money +levelRules[level][2];
               level++;
               // At the last row, level stays put, so the final row can be replayed for its reward
               // again.
               if (level >levelRules.length-1){
                  level = levelRules.length-1;
               }
               // The thresholds test the new level, so passing level 0 already sets the first
               // flag.
               if (level>0){
                  Achievements.table[1][3].done = true;
               }
               if (level>=5){
                  Achievements.table[3][3].done = true;
               }
               if (level>=10){
                 Achievements.table[6][2].done = true;
               }
               if (level>=15){
                  Achievements.table[8][0].done = true;
               }
               if (level>=19){
                   Achievements.table[9][1].done = true;
               }
               if (level>=23){
                  Achievements.table[11][1].done = true;
               }
               FishFightScreen.giftPending = true;
               FishFightScreen.giftIndex = 2;
               M.instance.loadScreenAsync(4);
               return;

            } else {
               // A failed level makes every cell active again; the values stay until the next
               // startGame shuffles them.
               for(i = 0; i < this.cellActive.length; ++i) {
                  this.cellActive[i] = true;
               }
            }
            // Back to idle: draw hides the numbers, the target and the time bar until a new game
            // starts.
            this.state = 0;
            MainCanvas.ui.setSoftKeys("Back", "Start");
            this.targetSum = 0;
         }

         MainCanvas.ui.closeDialog();
      }

   }


   /**
    * Resets the grid, target, clock and score for a new round. chooseTargets must run after
    * shuffleValues, since it relies on remainingCells and the fresh active flags.
    */
   private void startGame() {
      M.numberHuntGames++;
      MainCanvas.ui.setSoftKeys("Back", "New");
      this.shuffleValues();
      this.state = 1;
      this.chooseTargets();
      this.startTime = System.currentTimeMillis();
      this.score = 0;
      this.scoreText = (new StringBuffer()).append(this.score).toString();
      this.scoreX = this.width - Fonts.headerFont.width(this.scoreText) - 2;
   }

   /**
    * Picks a target that some set of active cells is sure to reach, by choosing count distinct
    * active cells and summing their values.
    */
   private void chooseTargets() {
      // The min keeps count no larger than remainingCells, so the probe below always finds an
      // unchosen active cell; with one cell left, count is 1.
      int count = 1 + Math.min(PondGameUtils.randomInt(4), this.remainingCells - 1);
      this.targetSum = 0;

      int cell;
      for(int n = 0; n < count; ++n) {
         cell = PondGameUtils.randomInt(this.cellValues.length);
         // Probes forward with wrap past cells that are cleared or already chosen. cellSelected
         // marks the chosen cells for now so none is picked twice; for example, picking values 3
         // and 7 gives targetSum 10.
         while (!this.cellActive[cell] || this.cellSelected[cell]) {
            ++cell;
            if (cell > this.cellValues.length - 1) {
               cell = 0;
            }
         }

         this.cellSelected[cell] = true;
         this.targetSum += this.cellValues[cell];
      }

      // Clears those marks so the player starts with nothing selected.
      for(cell = 0; cell < this.cellValues.length; ++cell) {
         this.cellSelected[cell] = false;
      }
      // the time bar spans the screen width and empties in about 10 seconds
      timeBar =  this.width;
      // Milliseconds per bar pixel, truncated: width 240 gives 41 ms, so the bar empties in 240 *
      // 41 = 9840 ms.
      tickInterval = 10000/this.width;
      lastTick = System.currentTimeMillis();
   }

   private void shuffleValues() {
      // Gives every cell a new random value and makes it active and unselected, with
      // remainingCells equal to the cell count.
      this.remainingCells = this.cellValues.length;

      for(int i = 0; i < this.cellValues.length; ++i) {
         this.cellValues[i] = 1 + PondGameUtils.randomInt(9);
         this.cellActive[i] = true;
         this.cellSelected[i] = false;
      }

   }

   /**
    * Paints the background, then the header with either the running clock (state 1) or the level
    * number, then the score and the grid. Outside state 0 it also drains the time bar and shows
    * the target and the bar.
    */
   public final void draw(Graphics g) {
      g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
      g.setColor(26282);
      g.fillRect(0, 0, this.width, this.headerHeight);
      g.setColor(16777215);
      g.drawLine(0, this.headerHeight, this.width, this.headerHeight);
      Fonts.headerFont.draw(g, this.state == 1 ? PondGameUtils.formatSeconds(System.currentTimeMillis() - this.startTime) : (new StringBuffer()).append("Level").append(level + 1).toString(), 20, this.titleY);
      Fonts.headerFont.draw(g, this.scoreText, this.scoreX, this.titleY);
      g.setColor(16711680);
      g.setFont(this.font);
      if (this.state != 0) {
         long now = System.currentTimeMillis();
         // Drains whole pixels for the time since lastTick and carries the leftover in lastTick.
         // For example, lastTick 1000, now 1100 and tickInterval 41 remove 2 pixels and set
         // lastTick to 1082.
         if (this.lastTick + this.tickInterval <  now){

            this.timeBar =  this.timeBar  - (int)( (now -this.lastTick )  / tickInterval ) ;
            this.lastTick = now - (now -this.lastTick )  % tickInterval ;
            // While the bar is below zero, each draw in which a tick passes costs 2 points, but
            // only while the score is positive.
            if (this.timeBar < 0 && this.score >0){
               score= score-2;
               this.scoreText = (new StringBuffer()).append(this.score).toString();
               this.scoreX = this.width - Fonts.headerFont.width(this.scoreText) - 2;
            }
         }
         // Anchor 17 is HCENTER | TOP, which centers the target at the top of the header.
         g.drawString((new StringBuffer()).append(this.targetSum).toString(), this.width >> 1, 1, 17);
         g.fillRect(0, this.headerHeight - 3, this.timeBar, 3);

      }


      // cell walks the grid row-major, matching the cursor arithmetic in handleKey.
      int cell = 0;
      for(int row = 0; row < this.gridSize; ++row) {
         int cellY = this.headerHeight + this.gridY + row * (this.cellHeight + 2);
         for(int column = 0; column < this.gridSize; ++column) {
            int cellX = this.gridX + column * (this.cellWidth + 2);
            // Cleared cells are not filled and leave gaps, but the cursor outline is still drawn
            // over them.
            if (this.cellActive[cell]) {
               if (this.cellSelected[cell]) {
                  g.setColor(65280);
               } else {
                  g.setColor(26282);
               }

               g.fillRect(cellX, cellY, this.cellWidth, this.cellHeight);
               // Numbers are drawn only outside state 0, so an idle grid shows blank cells.
               if (this.state != 0) {
                  Fonts.numberFont.draw(g, (new StringBuffer()).append(this.cellValues[cell]).toString(), cellX + (this.cellWidth - Fonts.numberFont.width((new StringBuffer()).append(this.cellValues[cell]).toString()) >> 1), cellY + this.numberOffsetY);
               }
            }

            // Two nested rectangles form a 2-pixel outline just outside the cell.
            if (this.cursor == cell) {
               g.setColor(16777215);
               g.drawRect(cellX - 1, cellY - 1, this.cellWidth + 1, this.cellHeight + 1);
               g.drawRect(cellX - 2, cellY - 2, this.cellWidth + 3, this.cellHeight + 3);
            }

            ++cell;
         }
      }
   }

   /**
    * Drops the background, the font and the three cell arrays, then hints a collection. draw and
    * handleKey use those arrays, so the screen can't be used after this.
    */
   public final void release() {
      this.background = null;
      this.font = null;
      this.cellValues = null;
      this.cellActive = null;
      this.cellSelected = null;
      System.gc();
   }

   private int gridSize;
   private int cellWidth;
   private int cellHeight;
   /**
    * Row-major index into the cell arrays, kept within 0 to gridSize * gridSize - 1 by the wrap
    * logic in handleKey.
    */
   private int cursor = 0;
   /**
    * Active cells left; it counts down once per cleared cell and ends the round at zero.
    */
   private int remainingCells;
   private int[] cellValues;
   private boolean[] cellActive;
   private boolean passed ;
   /**
    * The player's selection during play; chooseTargets also uses it to mark the cells it picks.
    */
   private boolean[] cellSelected;
   private int targetSum;


   private long startTime;
   /**
    * 0 idle, 1 playing, 2 result dialog shown.
    */
   private int state = 0;
   private int numberOffsetY;
   private int gridY;
   private int gridX;
   private int score = 0;
   private int scoreX;
   private String scoreText = "";
   private int titleY;
   private int headerHeight;
   private int tickInterval;
   /**
    * Remaining bar width in pixels; it starts at the screen width, and draw can drain it below
    * zero.
    */
   private int timeBar;
   /**
    * Time up to which the bar has been drained.
    */
   private long lastTick;
}
