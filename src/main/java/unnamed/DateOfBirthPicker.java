/*
 * Shows a dialog-style widget where the user picks a day, month, year and gender with the keypad,
 * and turns the picked date into milliseconds. handleKey moves the selection between the four
 * fields and steps the selected value with wrap-around. isValidDate checks that all four are set
 * and that the day fits the month. toMillis and isMale read the result. draw repaints the panel
 * and animates a pair of arrows around the selected field, using positions worked out once in the
 * constructor.
 */
package unnamed;

import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

final class DateOfBirthPicker extends Widget {

    /**
     * Each of these four values is -1 until the user first changes it; -1 means "not chosen"
     * throughout handleKey, isValidDate and draw.
     */
    private int day = -1;
    private int month = -1;
    private int year = -1;
    private int gender = -1;

    private int fieldWidth;
    private int fieldHeight;

    /**
     * Index of the field being edited: 0 day, 1 month, 2 year, 3 gender; handleKey keeps it within
     * 0..3 by wrapping.
     */
    private int selectedField;
    /**
     * Bounces between 0 and 3, one step per draw call, moving the two arrows apart and back.
     */
    private int arrowOffset;

    private String[] genderLabels = new String[]{"Male", "Female"};

    // x/y pairs of the selection arrows, one pair per field
    private int[] arrowPositions;

    private boolean arrowDown = true;

    Image arrowImage;

    public DateOfBirthPicker() {
        super(5, 0, MainCanvas.screenWidth - 10, 0);

        arrowImage = PondGameUtils.loadImage("arr");

        // Height has room for the top and bottom padding plus four rows, each one line of text and
        // one arrow tall.
        height = 34 + 4 * (Fonts.regular.height() + arrowImage.getHeight()) + 16;

        // Centres the panel vertically in the screen height minus 30 pixels.
        posY = (MainCanvas.screenHeight - 30 - height) >> 1;

        // Each field box is sized for two digits plus a 2-pixel margin; the year box uses twice
        // this width.
        fieldWidth = Fonts.regular.width("00") + 2;
        fieldHeight = Fonts.regular.height() + 2;

        // The day, month and year arrow x values centre the arrow over their boxes, with the year
        // box twice as wide. The gender arrow is centred across the whole widget, and its y sits
        // below the date row and the gender label.
        arrowPositions = new int[]{
                21 + ((fieldWidth - arrowImage.getWidth()) >> 1),
                18 + 4 + Fonts.regular.height(),

                25 + 1 + fieldWidth + ((fieldWidth - arrowImage.getWidth()) >> 1),
                18 + 4 + Fonts.regular.height(),

                30 + 1 + (fieldWidth << 1) + (((fieldWidth << 1) - arrowImage.getWidth()) >> 1),
                18 + 4 + Fonts.regular.height(),

                (width >> 1) - (arrowImage.getWidth() >> 1),
                18 + 1 + (Fonts.regular.height() << 1) + fieldHeight + (arrowImage.getHeight() << 1) + 9
        };
    }

    public final boolean isMale() {
        return gender == 0;
    }

    /**
     * Starts from the current moment and overwrites only the date, so the time of day of the call
     * stays in the result. The month is stored 1-based and shifted to Calendar's 0-based month.
     */
    public final long toMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.YEAR, year);
        return calendar.getTime().getTime();
    }

    public final void handleKey(int keyCode) {
        switch (keyCode) {
            case -5: // fire
                // Fire acts like "right", cycling 0, 1, 2, 3, 0.
                if (++selectedField > 3) {
                    selectedField = 0;
                }
                break;
            case -1: // up
            case Canvas.KEY_NUM2:
                switch (selectedField) {
                    case 0:
                        // The first "up" on an unset field picks the lowest value, and later
                        // presses count up and wrap, so day 31 goes to 1.
                        if (day == -1) {
                            day = 1;
                        } else {
                            day++;
                            if (day > 31) {
                                day = 1;
                            }
                        }
                        break;

                    case 1:
                        if (month == -1) {
                            month = 1;
                        } else {
                            month++;
                            if (month > 12) {
                                month = 1;
                            }
                        }
                        break;

                    case 2:
                        // An unset year starts mid-range at 1990; stepping up past 2003 wraps to
                        // 1920.
                        if (year == -1) {
                            year = 1990;
                        } else {
                            year++;
                            if (year > 2003) {
                                year = 1920;
                            }
                        }
                        break;

                    case 3:
                        // Gender simply toggles once set; up and down differ only in the first
                        // pick, where up gives 0 (Male) and down gives 1 (Female).
                        if (gender == -1) {
                            gender = 0;
                        } else {

                            if (gender == 0) {
                                gender = 1;
                            } else {
                                gender = 0;
                            }
                        }
                        break;

                    default:
                        break;
                }

                break;
            case -2: // down
            case Canvas.KEY_NUM8:
                switch (selectedField) {
                    case 0:

                        // The first "down" starts from the top of the range: day 31, month 12,
                        // year 2003. Later presses count down and wrap back to the top.
                        if (day == -1) {
                            day = 31;
                        } else {
                            day--;
                            if (day <= 0) {
                                day = 31;
                            }
                        }
                        break;

                    case 1:
                        if (month == -1) {
                            month = 12;
                        } else {

                            month--;
                            if (month <= 0) {
                                month = 12;
                            }
                        }
                        break;

                    case 2:
                        if (year == -1) {
                            year = 2003;
                        } else {

                            year--;
                            if (year < 1920) {
                                year = 2003;
                            }
                        }
                        break;

                    case 3:
                        if (gender == -1) {
                            gender = 1;
                        } else {

                            if (gender == 0) {
                                gender = 1;
                            } else {
                                gender = 0;
                            }
                        }
                        break;

                    default:
                        break;
                }

                break;
            case -3: // left
            case Canvas.KEY_NUM4:
                if (--selectedField < 0) {
                    selectedField = 3;
                }
                break;
            case -4: // right
            case Canvas.KEY_NUM6:
                if (++selectedField > 3) {
                    selectedField = 0;
                }
                break;
        }
    }

    /**
     * Returns false while any of the four fields is still -1, gender included, even though gender
     * is not part of the date.
     */
    public final boolean isValidDate() {
        if (day == -1 || month == -1 || year == -1 || gender == -1) {
            return false;
        }
        int maxDays;
        // Months 1, 3, 5, 7 (odd, below 8) and 8, 10, 12 (even, above 7) have 31 days.
        if ((month < 8 && month % 2 == 1) || (month > 7 && month % 2 == 0)) {
            maxDays = 31;
        } else if (month == 2 && (year % 4) != 0) {
            maxDays = 28;
        } else {
            maxDays = month == 2 ? 29 : 30;
        }
        if (day <= maxDays) {
            return true;
        }
        return false;
    }

    public final void draw(Graphics g) {
        // Animation step: with arrowDown starting true, successive calls give offsets 1, 2, 3, 2,
        // 1, 0, 1, and so on.
        if (arrowDown) {
            arrowOffset++;
            if (arrowOffset == 3) {
                arrowDown = false;
            }
        } else {
            arrowOffset--;
            if (arrowOffset == 0) {
                arrowDown = true;
            }
        }

        int halfFieldWidth = fieldWidth >> 1;
        drawRoundPanel(g, width, height);

        Fonts.regular.draw(g, "Date of Birth:", 5 + 4, 5 + 14);

        // The date boxes sit one text line plus one arrow height below the title, leaving room for
        // the upper arrow.
        int dateYPos = 19 + Fonts.regular.height() + 3 + arrowImage.getHeight();
        g.setColor(0x003E6B);

        g.fillRect(22, dateYPos, fieldWidth, fieldHeight);
        g.fillRect(22 + 5 + fieldWidth, dateYPos, fieldWidth, fieldHeight);
        g.fillRect(22 + 10 + (fieldWidth << 1), dateYPos, fieldWidth << 1, fieldHeight);

        g.setColor(0x66CCFF);
        // An unset field shows a horizontal dash across its box instead of a number.
        if (day == -1) {
            g.drawLine(28, dateYPos + halfFieldWidth, 14 + fieldWidth, dateYPos + halfFieldWidth);
        } else {
            Fonts.regular.draw(g, "" + day,
                    22 + ((fieldWidth - Fonts.regular.width("" + day)) >> 1), dateYPos + 1);
        }

        if (month == -1) {
            g.drawLine(33 + fieldWidth, dateYPos + halfFieldWidth, 19 + (fieldWidth << 1), dateYPos + halfFieldWidth);
        } else {
            Fonts.regular.draw(g, "" + month, 25 + 2 + fieldWidth
                            + ((fieldWidth - Fonts.regular.width("" + month)) >> 1), dateYPos + 1
            );
        }

        if (year == -1) {
            g.drawLine(38 + (fieldWidth << 1), dateYPos + halfFieldWidth, 24 + (fieldWidth << 2), dateYPos + halfFieldWidth);
        } else {
            Fonts.regular.draw(g, "" + year, 30 + 2 + (fieldWidth << 1)
                            + (((fieldWidth << 1) - Fonts.regular.width("" + year)) >> 1), dateYPos + 1
            );
        }

        // Same spacing below the date boxes as above them, so the lower arrow fits before the
        // "Gender:" label.
        int genderYPos = dateYPos + fieldHeight + 3 + arrowImage.getHeight();

        Fonts.regular.draw(g, "Gender:", 5 + 4, genderYPos);
        genderYPos += Fonts.regular.height() + 3 + arrowImage.getHeight();

        g.setColor(0x003E6B);
        g.fillRect(22, genderYPos, width - 34 - 10, fieldHeight);

        g.setColor(0x66CCFF);

        if (gender == -1) {
            g.drawLine(28, genderYPos + (fieldHeight >> 1), width - 17 - 12, genderYPos + (fieldHeight >> 1));
        } else {
            // Only reached with gender 0 or 1, the two valid indexes into genderLabels; the label
            // is centred across the full widget width.
            Fonts.regular.draw(g, genderLabels[gender], (width - Fonts.regular.width(genderLabels[gender])) >> 1, genderYPos + 1);
        }

        // The upper arrow is rotated 90 degrees and lifted by arrowOffset, so it moves upward as
        // the offset grows.
        g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), Sprite.TRANS_ROT90,
                arrowPositions[selectedField << 1], arrowPositions[(selectedField << 1) + 1] - arrowOffset, Graphics.LEFT | Graphics.TOP
        );
        // The lower arrow is rotated 270 degrees and placed below the field box, at the box height
        // plus the arrow height. It is pushed down by the same offset, mirroring the upper arrow.
        g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), Sprite.TRANS_ROT270,
                arrowPositions[selectedField << 1], arrowPositions[(selectedField << 1) + 1] + 2 + fieldHeight + arrowImage.getHeight() + arrowOffset, Graphics.LEFT | Graphics.TOP
        );
    }

    /**
     * After this, arrowImage is null, so draw needs a fresh picker instance.
     */
    public final void release() {
        arrowImage = null;
    }

}
