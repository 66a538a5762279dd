package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import pl.calmetix.rybka.M;

// Screen 11: one round of blackjack against the dealer for a stake M takes from the "Rate" box (M.handleInput).
public final class BlackjackGame extends Widget {

    // saved by M.saveGame, loaded in M.run
    public static long lastPlayed = 0L;
    public static int wins = 0;
    public static int losses = 0;
    public static int draws = 0;
    public static boolean roundActive = false;
    public static boolean dealerTurn = false;
    public static long lastReset = 0L;
    public static int gamesToday = 0;

    // The hands live for the session only; a round saved as active comes back without cards.
    // Cards are ranks: 1 = ace, 2-10, 11 = J, 12 = Q, 13 = K.
    private static int[] playerCards = new int[22];
    private static int[] dealerCards = new int[22];
    private static int playerCount = 0;
    private static int dealerCount = 0;
    private static int stake = 0;
    private static String status = "";

    private static final String[] RANKS = {"", "A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"};

    private Image background;
    private Font cardFont;
    private String moneyText = "";
    private int headerHeight;
    private int cardWidth;
    private int cardHeight;

    public BlackjackGame() {
        super(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        background = PondGameUtils.loadImage(new StringBuffer("bck").append(Aquarium.background).toString());
        cardFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        headerHeight = Fonts.headerFont.height() + 3;
        int free = height - headerHeight - 30 - 5 * (Fonts.regular.height() + 2) - 16;
        cardWidth = Math.max(16, width / 7);
        cardHeight = Math.max(cardFont.getHeight() + 4, Math.min(cardWidth * 3 / 2, free / 2));
        if (roundActive && playerCount == 0) {
            // the stake was taken before the game closed; the hand is gone
            roundActive = false;
            dealerTurn = false;
            losses++;
            status = "The unfinished round was lost.";
        }
        updateMoney();
        updateSoftKeys();
    }

    // Hand value: aces count 11 while that does not pass 21, else 1.
    public static int total(int[] cards, int n) {
        int sum = 0;
        boolean ace = false;
        for (int i = 0; i < n; i++) {
            int value = cards[i] > 10 ? 10 : cards[i];
            if (value == 1) {
                ace = true;
            }
            sum += value;
        }
        if (ace && sum + 10 <= 21) {
            sum += 10;
        }
        return sum;
    }

    public void updateMoney() {
        moneyText = new StringBuffer().append(M.money).append(" z\u0142").toString();
    }

    // Called by M once trySpend has taken the stake.
    public void placeBet(int amount) {
        long now = System.currentTimeMillis();
        if (now - lastReset >= 86400000L || now < lastReset) {
            lastReset = now;
            gamesToday = 0;
        }
        gamesToday++;
        M.blackjackGames++;
        lastPlayed = now;
        stake = amount;
        playerCount = 0;
        dealerCount = 0;
        playerCards[playerCount++] = deal();
        dealerCards[dealerCount++] = deal();
        playerCards[playerCount++] = deal();
        dealerCards[dealerCount++] = deal();
        roundActive = true;
        dealerTurn = false;
        status = new StringBuffer("Stake: ").append(stake).append(" z\u0142").toString();
        updateMoney();
        updateSoftKeys();
        if (total(playerCards, playerCount) == 21) {
            stand();
        }
    }

    public void handleKey(int key) {
        if (key >= 1000) {
            // "Ok" of a message shown while M.state is 11 (the intro tip)
            MainCanvas.ui.closeDialog();
            return;
        }
        switch (key) {
            case -6:
                FishFightScreen.giftPending = true;
                FishFightScreen.giftIndex = 1;
                M.instance.loadScreenAsync(4);
                return;
            case -5: // fire: hit, or ask for a stake
            case -7: // right soft key: stand, or ask for a stake
                if (!roundActive) {
                    MainCanvas.ui.showInput("Rate", "", 4, 5, false);
                } else if (!dealerTurn) {
                    if (key == -5) {
                        hit();
                    } else {
                        stand();
                    }
                }
                return;
            default:
        }
    }

    private static int deal() {
        return 1 + PondGameUtils.randomInt(13);
    }

    private void hit() {
        playerCards[playerCount++] = deal();
        int sum = total(playerCards, playerCount);
        if (sum > 21) {
            finish(-1, "Bust! You lose.");
        } else if (sum == 21) {
            stand();
        }
    }

    // The dealer draws to 17, then the higher total wins.
    private void stand() {
        dealerTurn = true;
        while (total(dealerCards, dealerCount) < 17 && dealerCount < dealerCards.length) {
            dealerCards[dealerCount++] = deal();
        }
        int player = total(playerCards, playerCount);
        int dealer = total(dealerCards, dealerCount);
        if (dealer > 21 || player > dealer) {
            finish(1, new StringBuffer("You win ").append(stake).append(" z\u0142!").toString());
        } else if (player == dealer) {
            finish(0, "Draw - the stake comes back.");
        } else {
            finish(-1, "The dealer wins.");
        }
    }

    private void finish(int result, String text) {
        if (result > 0) {
            wins++;
            M.money += stake * 2;
            if (stake > M.biggestBlackjackWin) {
                M.biggestBlackjackWin = stake;
            }
        } else if (result == 0) {
            draws++;
            M.money += stake;
        } else {
            losses++;
        }
        roundActive = false;
        dealerTurn = false;
        status = text;
        updateMoney();
        updateSoftKeys();
    }

    private void updateSoftKeys() {
        MainCanvas.ui.setSoftKeys("Back", roundActive ? "Stand" : "Deal");
    }

    public void draw(Graphics g) {
        int lineHeight = Fonts.regular.height() + 2;
        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setColor(26282);
        g.fillRect(0, 0, width, headerHeight);
        g.setColor(16777215);
        g.drawLine(0, headerHeight - 1, width, headerHeight - 1);
        Fonts.headerFont.draw(g, "Blackjack", 2, 1);
        Fonts.headerFont.draw(g, moneyText, width - Fonts.headerFont.width(moneyText) - 2, 1);

        boolean hidden = roundActive && !dealerTurn;
        int y = headerHeight + 4;
        Fonts.regular.draw(g, new StringBuffer("Dealer: ").append(dealerCount == 0 ? "" : hidden ? "?"
                : String.valueOf(total(dealerCards, dealerCount))).toString(), 4, y);
        y += lineHeight;
        drawHand(g, dealerCards, dealerCount, hidden, y);
        y += cardHeight + 6;
        Fonts.regular.draw(g, new StringBuffer("You: ").append(playerCount == 0 ? ""
                : String.valueOf(total(playerCards, playerCount))).toString(), 4, y);
        y += lineHeight;
        drawHand(g, playerCards, playerCount, false, y);
        y += cardHeight + 6;
        Fonts.regular.draw(g, status, 4, y);
        y += lineHeight;
        Fonts.regular.draw(g, new StringBuffer("Won ").append(wins).append("  Lost ").append(losses)
                .append("  Draws ").append(draws).toString(), 4, y);
        String hint = roundActive ? "Fire: hit  Right: stand" : "Fire or Right: deal";
        Fonts.regular.draw(g, hint, width - Fonts.regular.width(hint) >> 1, height - 30 - lineHeight);
    }

    private void drawHand(Graphics g, int[] cards, int n, boolean hideSecond, int y) {
        int step = cardWidth + 3;
        if (n > 1 && 4 + (n - 1) * step + cardWidth > width - 4) {
            step = (width - 8 - cardWidth) / (n - 1);
        }
        g.setFont(cardFont);
        for (int i = 0; i < n; i++) {
            int x = 4 + i * step;
            g.setColor(16777215);
            g.fillRect(x, y, cardWidth, cardHeight);
            g.setColor(0);
            g.drawRect(x, y, cardWidth - 1, cardHeight - 1);
            if (hideSecond && i == 1) {
                g.setColor(26282);
                g.fillRect(x + 2, y + 2, cardWidth - 4, cardHeight - 4);
            } else {
                g.setColor(cards[i] == 1 || cards[i] > 10 ? 0xBF003F : 0);
                // top-left corner, so it stays visible when the cards overlap
                g.drawString(RANKS[cards[i]], x + 3, y + 2, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    public void release() {
        background = null;
        cardFont = null;
        System.gc();
    }
}
