package pl.calmetix.rybka;

import java.util.Timer;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import unnamed.PacketReader;
import unnamed.ShopScreen;
import unnamed.Fish;
import unnamed.BlackjackGame;
import unnamed.NumberHuntScreen;
import unnamed.PairMatchScreen;
import unnamed.Aquarium;
import unnamed.Banner;
import unnamed.FishFightScreen;
import unnamed.Decoration;
import unnamed.MainCanvas;
import unnamed.TextItem;
import unnamed.ByteArrayWriter;
import unnamed.AutoSaveTask;
import unnamed.SplashScreen;
import unnamed.Config;
import unnamed.Achievements;
import unnamed.NetworkManager;
import unnamed.Request;
import unnamed.HttpRequest;
import unnamed.SmsRequest;
import unnamed.PondGameUtils;
import unnamed.TankView;
import unnamed.Fonts;
import unnamed.Settings;
import unnamed.MultiLineText;
import unnamed.Widget;
import unnamed.Flags;

/**
 * Main MIDlet of the Moja Rybka game.
 */
public class M extends MIDlet
		implements Runnable, CommandListener {

	// The text between '%' and the first '_' is appended to the application name.
	private static String appNamePattern = ")!(@*#&$^%LPY_______";
	
	public static String pathPrefix = null;
	public static String appSuffix = null;
	public static int state = 0;
	public static int juniorIndex = -1;
	public static int parentIndex = -1;
	public static M instance;
	private static Display display = null;
	private static SplashScreen splashScreen;
	private static MainCanvas dialogs;
	private static TankView tankScreen;
	public static FishFightScreen mainScreen;
	private static Aquarium pondScreen;
	private static Banner banner;
	public static NetworkManager network;
	private static Widget gameScreen;
	private final String[] emulatorNames = new String[] {
		"JAVASDK", "wtk", "SDK"
	};
	
	public static final String[] startLabels = new String[] {
		"START NAGRODA", "START MILOSC", "START KASA", "START CZAT",
		"START MODA", "START DOWCIP", "START FUN", "START UBAW",
		"START TAPETA", "START MUZA", "START MOTO", "START IMIENINY"
	};
	public static final int[] startCosts = {
		149072478, 148614878, 149072478, 148843678,
		148843678, 136946078, 134658078, 134658078,
		148843678, 148843678, 148843678, 136946078
	};
	public static boolean[] claimed = new boolean[M.startLabels.length];
	private static long[] claimTimes = new long[M.startLabels.length];
	public static int claimIndex = 0;
	public static boolean allClaimed;
	public static long claimExpiry = System.currentTimeMillis();
	public static final String[] promoTexts = new String[] {
			"Start your pond",
			"Cieszymy si\u0119 bardzo, \u017ce korzystasz z naszych produkt\u00f3w i mamy dla Ciebie niespodziank\u0119! Wystarczy, \u017ce klikniesz TAK, a dostaniesz od nas pewny (podkre\u015blamy: PEWNY!) spos\u00f3b na mi\u0142o\u015b\u0107! Rozkochaj w sobie kogo chcesz dzi\u0119ki najlepszym tekstom mi\u0142osnym w tej galaktyce. Codziennie teksty, za spraw\u0105 kt\u00f3rych wybrana osoba oszaleje na Twoim punkcie! Skuteczno\u015b\u0107 gwarantowana przez Don \u017buana!\n\nPami\u0119taj, \u017ce bez ustanku ci\u0119\u017cko pracujemy by dostarczy\u0107 Ci jeszcze wi\u0119cej doskona\u0142ej rozrywki na kom\u00f3rk\u0119. Uwa\u017cnie s\u0142uchamy Twoich potrzeb, a Twoje zadowolenie jest dla nas najwa\u017cniejsze. Tylko w FunGadget.example znajdziesz gad\u017cety najwy\u017cej jako\u015bci stworzone wy\u0142\u0105cznie po to by dawa\u0107 rado\u015b\u0107! Regulamin subskrypcji SMS/MMS MT znajdziesz na stronie www.FunGadget.example.\n\nKoszt 1,23z\u0142/sms.",
			"Co powiesz na sztabk\u0119 najczystszego z\u0142ota? Dobrze czytasz, nie przecieraj oczu! Tak si\u0119 w\u0142a\u015bnie sk\u0142ada, \u017ce rozdajemy sztabki czystego z\u0142ota! Chyba, \u017ce wolisz pachn\u0105c\u0105 got\u00f3wk\u0119? Co powiesz na 30.000z\u0142! Trzydzie\u015bci Tysi\u0119cy Z\u0142otych Polskich! Ca\u0142a poka\u017ana walizka pieni\u0119dzy. A to nie wszystko! Kasa sypie si\u0119 codziennie! Nigdzie indziej nie znajdziesz takiego strumienia pieni\u0119dzy, wyp\u0142acanego tak szybko! A wiesz dlaczego? Bo my po prostu uwielbiamy rozdawa\u0107 cenne nagrody i uwielbiamy patrze\u0107 na szcz\u0119\u015bcie zwyci\u0119zc\u00f3w! Chcesz by\u0107 zwyci\u0119zc\u0105? Kliknij TAK - pierwsza gwarantowana nagroda w konkursie PrizeQuiz.example trafi do Ciebie w ci\u0105gu sekund i to ca\u0142kowicie za darmo! Wygrywanie nigdy nie by\u0142o prostsze. Spr\u00f3buj i zobacz jaka wielka kasa i z\u0142oto czeka na Ciebie tu\u017c za rogiem :) Regulamin konkursu znajdziesz na www.PrizeQuiz.example.\n\n---\nKoszt otrzymanej extra premii w grze PrizeQuiz.example to 3,69z\u0142. W trakcie trwania Quizu otrzymasz maksymalnie jedn\u0105 premi\u0119 dziennie.",
			"Cieszymy si\u0119 bardzo, \u017ce korzystasz z naszych produkt\u00f3w i mamy dla Ciebie niespodziank\u0119! Wystarczy, \u017ce klikniesz TAK, a dostaniesz od nas intymn\u0105 wiadomo\u015b\u0107 od osoby, kt\u00f3ra chce nawi\u0105za\u0107 z Tob\u0105 znajomo\u015b\u0107! Chcesz wiedzie\u0107 kto ma na Ciebie ochot\u0119? :) Ogl\u0105daj prywatne zdj\u0119cia atrakcyjnych kobiet i m\u0119\u017cczyzn z Twojej okolicy i wybierz kogo\u015b dla siebie. Szukasz kogo\u015b tylko do zabawy, czy na powa\u017cnie? W serwisie czekaj\u0105 na Ciebie zar\u00f3wno imprezowe laski i faceci, jak te\u017c i ludzie szukaj\u0105cy prawdziwego uczucia. Zobacz, kto chcia\u0142by z Tob\u0105 porozmawia\u0107 i podejmij decyzj\u0119, to takie proste :) Bez logowania, bez wype\u0142niania ankiet i bez zobowi\u0105za\u0144. Towarzyska oferta sms/mms czeka\u0107 b\u0119dzie na Ciebie codziennie. By\u0107 mo\u017ce przygoda Twojego \u017cycia jest tu\u017c za rogiem, nie przegap jej!\n\nPami\u0119taj, \u017ce bez ustanku ci\u0119\u017cko pracujemy by dostarczy\u0107 Ci jeszcze wi\u0119cej doskona\u0142ej rozrywki na kom\u00f3rk\u0119. Uwa\u017cnie s\u0142uchamy Twoich potrzeb, a Twoje zadowolenie jest dla nas najwa\u017cniejsze. Tylko w FunGadget.example znajdziesz gad\u017cety najwy\u017cej jako\u015bci stworzone wy\u0142\u0105cznie po to by dawa\u0107 rado\u015b\u0107! Regulamin subskrypcji SMS/MMS MT znajdziesz na stronie www.FunGadget.example.\n\nKoszt 2,46z\u0142/sms.",
			"Cieszymy si\u0119 bardzo, \u017ce korzystasz z naszych produkt\u00f3w i mamy dla Ciebie niespodziank\u0119! Wystarczy, \u017ce klikniesz TAK, a dostaniesz od nas cotygodniowy ekskluzywny MMS z sekretami \u015bwiata mody! Dowiedz si\u0119 gdzie otwieraj\u0105 nowy sklep, gdzie trwa wyprzeda\u017c markowych ciuch\u00f3w, i wiele wiele wi\u0119cej!\n\nPami\u0119taj, \u017ce bez ustanku ci\u0119\u017cko pracujemy by dostarczy\u0107 Ci jeszcze wi\u0119cej doskona\u0142ej rozrywki na kom\u00f3rk\u0119. Uwa\u017cnie s\u0142uchamy Twoich potrzeb, a Twoje zadowolenie jest dla nas najwa\u017cniejsze. Tylko w FunGadget.example znajdziesz gad\u017cety najwy\u017cej jako\u015bci stworzone wy\u0142\u0105cznie po to by dawa\u0107 rado\u015b\u0107! Regulamin subskrypcji SMS/MMS MT znajdziesz na stronie www.FunGadget.example.\n\nKoszt 2,46z\u0142/MMS.",
			"Cieszymy si\u0119 bardzo, \u017ce korzystasz z naszych produkt\u00f3w i mamy dla Ciebie niespodziank\u0119! Wystarczy, \u017ce klikniesz TAK, a dostaniesz od nas by\u0107 mo\u017ce oble\u015bny, by\u0107 mo\u017ce niepoprawny politycznie, ale na pewno \u015aMIESZNY! Dowcip dnia codziennie prosto do Twojej kom\u00f3rki. Po prostu: na dobry poranny humor. \n\nPami\u0119taj, \u017ce bez ustanku ci\u0119\u017cko pracujemy by dostarczy\u0107 Ci jeszcze wi\u0119cej doskona\u0142ej rozrywki na kom\u00f3rk\u0119. Uwa\u017cnie s\u0142uchamy Twoich potrzeb, a Twoje zadowolenie jest dla nas najwa\u017cniejsze. Tylko w FunGadget.example znajdziesz gad\u017cety najwy\u017cej jako\u015bci stworzone wy\u0142\u0105cznie po to by dawa\u0107 rado\u015b\u0107! Regulamin subskrypcji SMS/MMS MT znajdziesz na stronie www.FunGadget.example.\n\nKoszt 62gr/sms.",
			"Cieszymy si\u0119 bardzo, \u017ce korzystasz z naszych produkt\u00f3w i mamy dla Ciebie niespodziank\u0119! Wystarczy, \u017ce klikniesz TAK, a dostaniesz od nas codzienny MMS z porcj\u0105 dobrego humoru! Ogl\u0105daj zdj\u0119cia, kt\u00f3re robi\u0105 furor\u0119 w Internecie. Boki zrywa\u0107! Nikt i nic nie przebije tego, co mo\u017ce zaoferowa\u0107 Ci serwis FUN, zreszt\u0105 przekonaj si\u0119 o tym sam/a! \n\nPami\u0119taj, \u017ce bez ustanku ci\u0119\u017cko pracujemy by dostarczy\u0107 Ci jeszcze wi\u0119cej doskona\u0142ej rozrywki na kom\u00f3rk\u0119. Uwa\u017cnie s\u0142uchamy Twoich potrzeb, a Twoje zadowolenie jest dla nas najwa\u017cniejsze. Tylko w FunGadget.example znajdziesz gad\u017cety najwy\u017cej jako\u015bci stworzone wy\u0142\u0105cznie po to by dawa\u0107 rado\u015b\u0107! Regulamin subskrypcji SMS/MMS MT znajdziesz na stronie www.FunGadget.example.\n\nKoszt 49gr/MMS.",
			"Cieszymy si\u0119 bardzo, \u017ce korzystasz z naszych produkt\u00f3w i mamy dla Ciebie niespodziank\u0119! Wystarczy, \u017ce klikniesz TAK, a dostaniesz od nas \u015bmieszne filmy! Ju\u017c nie musisz wchodzi\u0107 na \"jutuba\". Dostarczymy Ci codziennie najzabawniejszy filmik z Internetu prosto na telefon. Ogl\u0105daj wpadki, wypadki, przypadki i po prostu \u015bmieszne sytuacje. Zobacz z czego \u015bmieje si\u0119 \u015bwiat!\n\nPami\u0119taj, \u017ce bez ustanku ci\u0119\u017cko pracujemy by dostarczy\u0107 Ci jeszcze wi\u0119cej doskona\u0142ej rozrywki na kom\u00f3rk\u0119. Uwa\u017cnie s\u0142uchamy Twoich potrzeb, a Twoje zadowolenie jest dla nas najwa\u017cniejsze. Tylko w FunGadget.example znajdziesz gad\u017cety najwy\u017cej jako\u015bci stworzone wy\u0142\u0105cznie po to by dawa\u0107 rado\u015b\u0107! Regulamin subskrypcji SMS/MMS MT znajdziesz na stronie www.FunGadget.example.\n\nKoszt 49gr/MMS.",
			"Cieszymy si\u0119 bardzo, \u017ce korzystasz z naszych produkt\u00f3w i mamy dla Ciebie niespodziank\u0119! Wystarczy, \u017ce klikniesz TAK, a dostaniesz od nas Tapetki do Twojej kom\u00f3reczki! Nie musisz d\u0142u\u017cej szuka\u0107, wybiera\u0107, zastanawia\u0107 si\u0119. Po prostu raz na tydzie\u0144 dostaniesz od nas najlepsz\u0105 tapet\u0119 jaka jest aktualnie w serwisie FunGadget. To takie proste, spr\u00f3buj, co Ci\u0119 to kosztuje?\n\nPami\u0119taj, \u017ce bez ustanku ci\u0119\u017cko pracujemy by dostarczy\u0107 Ci jeszcze wi\u0119cej doskona\u0142ej rozrywki na kom\u00f3rk\u0119. Uwa\u017cnie s\u0142uchamy Twoich potrzeb, a Twoje zadowolenie jest dla nas najwa\u017cniejsze. Tylko w FunGadget.example znajdziesz gad\u017cety najwy\u017cej jako\u015bci stworzone wy\u0142\u0105cznie po to by dawa\u0107 rado\u015b\u0107! Regulamin subskrypcji SMS/MMS MT znajdziesz na stronie www.FunGadget.example.\n\nKoszt 2,46z\u0142/sms.",
			"Cieszymy si\u0119 bardzo, \u017ce korzystasz z naszych produkt\u00f3w i mamy dla Ciebie niespodziank\u0119! Wystarczy, \u017ce klikniesz TAK, a dostaniesz od nas sta\u0142e nad\u017awi\u0119kowienie Twojego telefonu! Czy wiesz, \u017ce Tw\u00f3j telefon potrzebuje nowych dzwonk\u00f3w? Nie daj mu gnu\u015bnie\u0107 z ci\u0105gle t\u0105 sam\u0105 melodi\u0105. Zapisz si\u0119 na serwis, a co tydzie\u0144 wy\u015blemy Ci zak\u0142adk\u0119 do najlepszego dzwonka w tygodniu. B\u0119dziesz mie\u0107 \u015bpiewane!s\n\nPami\u0119taj, \u017ce bez ustanku ci\u0119\u017cko pracujemy by dostarczy\u0107 Ci jeszcze wi\u0119cej doskona\u0142ej rozrywki na kom\u00f3rk\u0119. Uwa\u017cnie s\u0142uchamy Twoich potrzeb, a Twoje zadowolenie jest dla nas najwa\u017cniejsze. Tylko w FunGadget.example znajdziesz gad\u017cety najwy\u017cej jako\u015bci stworzone wy\u0142\u0105cznie po to by dawa\u0107 rado\u015b\u0107! Regulamin subskrypcji SMS/MMS MT znajdziesz na stronie www.FunGadget.example.\n\nKoszt 2,46z\u0142/sms.",
			"Cieszymy si\u0119 bardzo, \u017ce korzystasz z naszych produkt\u00f3w i mamy dla Ciebie niespodziank\u0119! Wystarczy, \u017ce klikniesz TAK, a dostaniesz od nas cotygodniowy wyj\u0105tkowy MMS motoryzacyjny! Zobacz szpiegowskie zdj\u0119cia koncepcyjnych modeli samochod\u00f3w, zobacz jakie cacka pojawi\u0105 si\u0119 na ulicach w przysz\u0142ym sezonie i nie tylko!\n\nPami\u0119taj, \u017ce bez ustanku ci\u0119\u017cko pracujemy by dostarczy\u0107 Ci jeszcze wi\u0119cej doskona\u0142ej rozrywki na kom\u00f3rk\u0119. Uwa\u017cnie s\u0142uchamy Twoich potrzeb, a Twoje zadowolenie jest dla nas najwa\u017cniejsze. Tylko w FunGadget.example znajdziesz gad\u017cety najwy\u017cej jako\u015bci stworzone wy\u0142\u0105cznie po to by dawa\u0107 rado\u015b\u0107! Regulamin subskrypcji SMS/MMS MT znajdziesz na stronie www.FunGadget.example.\n\nKoszt 2,46z\u0142/MMS.",
			"Cieszymy si\u0119 bardzo, \u017ce korzystasz z naszych produkt\u00f3w i mamy dla Ciebie niespodziank\u0119! Wystarczy, \u017ce klikniesz TAK, a dostaniesz od nas Totalny przypominacz! Pomy\u015bl jak mo\u017cesz odci\u0105\u017cy\u0107 swoj\u0105 pami\u0119\u0107. Zr\u00f3b sobie miejsce na wa\u017cniejsze rzeczy - od dzisiaj o ka\u017cdych imieninach przypomni Ci codziennie nasz wyj\u0105tkowy serwis! Kliknij i zam\u00f3w!\n\nPami\u0119taj, \u017ce bez ustanku ci\u0119\u017cko pracujemy by dostarczy\u0107 Ci jeszcze wi\u0119cej doskona\u0142ej rozrywki na kom\u00f3rk\u0119. Uwa\u017cnie s\u0142uchamy Twoich potrzeb, a Twoje zadowolenie jest dla nas najwa\u017cniejsze. Tylko w FunGadget.example znajdziesz gad\u017cety najwy\u017cej jako\u015bci stworzone wy\u0142\u0105cznie po to by dawa\u0107 rado\u015b\u0107! Regulamin subskrypcji SMS/MMS MT znajdziesz na stronie www.FunGadget.example.\n\nKoszt 62gr/sms." };
	private static boolean subscribed;
	private static long subscriptionUntil = System.currentTimeMillis();
	public static String pondName = "";
	public static int money = 500;
	public static int earthwormCount = 0;
	public static int achievementLevel = 0;
	public static int fishAcquired = 0;
	public static int birthCount = 0;
	public static int deathCount = 0;
	public static int fishCaught = 0;
	public static int pairMatchGames = 0;
	public static int blackjackGames = 0;
	public static int numberHuntGames = 0;
	public static int biggestBlackjackWin = 0;
	public static int photosTaken = 0;
	public static int[] foodStock = new int[PondGameUtils.foodItems.length];
	public static boolean motorboatBought;
	public static boolean basicCameraBought;
	public static boolean betterCameraBought;
	public static boolean basicRodBought;
	public static boolean strongRodBought;
	public static boolean heaterBought;
	public static boolean basicFilterBought;
	public static boolean maxAirFilterBought;
	public static boolean trophyAwarded;
	public static int temperature = 26000;
	public static int contamination = 0;
	public static long gameStartTime = -1L;
	public static long totalSpent = 0L;
	private static long lastSmsTime;
	public static int graphicsLevel = 7;
	public static boolean[] tipsShown = new boolean[11];
	public String searchNick;
	private Request currentRequest;
	private String updateUrl;
	private String updateSmsText;
	private String updateSmsNumber;
	private static boolean loggedIn;
	private int nextScreen;
	private boolean resetFish;
	private boolean resetDecor;
	private boolean firstRun = true;
	private boolean retryAllowed = true;
	public static int returnState;
	private long lastTickTime = System.currentTimeMillis();
	private Timer autoSaveTimer;

	public final void recordClaim(final boolean opted_in) {
		final long cycle_ms = 86400000L * (opted_in ? 7 : 1);
		final long new_expiry = System.currentTimeMillis() + cycle_ms;
		if (new_expiry > M.claimExpiry) {
			M.claimExpiry = new_expiry;
		}
		M.claimed[M.claimIndex] = opted_in;
		M.claimTimes[M.claimIndex] = System.currentTimeMillis();
		M.claimIndex++;

		for (int i = 0; i < M.startLabels.length; ++i) {
			if (!M.claimed[(M.claimIndex + i) % M.claimed.length]) {
				M.claimIndex = (M.claimIndex + i) % M.claimed.length;
				saveGame();
				return;
			}
		}

		M.allClaimed = true;
		saveGame();
	}

	private void enableSubscription() {
		M.subscribed = true;
		M.subscriptionUntil = System.currentTimeMillis();
		saveGame();
	}

	public final void disableSubscription() {
		M.subscribed = false;
		M.subscriptionUntil = System.currentTimeMillis() + 86400000L;
		saveGame();
	}

	public static boolean isAvailable() {
		return true;
	}

	public void destroyApp(final boolean unconditional) {
		if (this.autoSaveTimer != null) {
			this.autoSaveTimer.cancel();
		}
		if (M.state == 5 && M.pondScreen != null
				&& Aquarium.mode == 5) {
			M.pondScreen.dropItem(M.pondScreen.heldItem);
		}
		if (M.state != 0 && M.state != 1
				&& M.state != 2 && M.state != 16) {
			saveGame();
		}
		notifyDestroyed();
	}

	public void pauseApp() {
	}

	public void startApp() {
		if (M.display == null) {
			// Refuse to run inside the SDK emulators.
			final String platform = System.getProperty("microedition.platform");
			if (platform != null) {
				for (int i = 0; i < this.emulatorNames.length; i++) {
					if (platform.indexOf(this.emulatorNames[i]) != -1) {
						notifyDestroyed();
						return;
					}
				}
			}
			M.pathPrefix = ".";
			M.appSuffix = "";
			int s = M.appNamePattern.indexOf('%') + 1;
			int e = M.appNamePattern.indexOf('_');
			if (e == -1) {
				e = M.appNamePattern.length();
			}
			if (e - s > 0) {
				try {
					final String appName = M.appNamePattern.substring(s, e);
					M.appSuffix = " " + appName;
					M.pathPrefix = "." + appName;
				} catch (IndexOutOfBoundsException ex) {}
			}
			M.instance = this;
			final Display display = Display.getDisplay(this);
			M.display = display;
			M.splashScreen = new SplashScreen();
			display.setCurrent(M.splashScreen);
			new Thread(this).start();
		} else {
			updatePond();
			M.display.setCurrent(M.display.getCurrent());
		}
	}

	public final void handleKey(final int keyCode) {
		switch (M.state) {
		case 1: {
			if (!M.tipsShown[0] && M.graphicsLevel > 3) {
				final int ratio = (int) (MainCanvas.elapsedTime / MainCanvas.frameCount);
				if (ratio > 115) {
					M.graphicsLevel = 4;
				}
				if (ratio > 200) {
					M.graphicsLevel = 3;
				}
				FishFightScreen.applyGraphicsLevel();
			}
			M.tankScreen.resetView();
			M.tankScreen.setOverlay(PondGameUtils.loadImage("la"));
			M.state = 2;
			return;
		}
		case 2: {
			if (this.resetFish) {
				for (int i = 0; i < Fish.fishes.size(); ++i) {
					((Fish) Fish.fishes.elementAt(i)).releaseImages();
				}
				Fish.fishes.removeAllElements();
			}
			if (this.resetDecor) {
				for (int i = 0; i < Aquarium.decorations.size(); ++i) {
					((Decoration) Aquarium.decorations.elementAt(i)).release();
				}
				Aquarium.decorations.removeAllElements();
			}
			TankView.mode = 0;
			this.autoSaveTimer = new Timer();
			this.autoSaveTimer.schedule(new AutoSaveTask(this), 0L, 600000L);
			this.loadScreenAsync(4);
			return;
		}
		case 3: {
			M.dialogs.setSoftKeys(null, null);
			if (keyCode == -6) {
				switch (TankView.mode) {
				case 3:
				case 6: {
					((Fish) Fish.fishes.elementAt(TankView.selectedFish)).busy = false;
					if (TankView.mode == 6) {
						((Fish) Fish.fishes.elementAt(TankView.selectedFish)).playing = false;
					}
					break;
				}
				case 8: {
					TankView.mode = 3;
					break;
				}
				case 9: {
					reopenFishInfo();
					break;
				}
				case 10:
				case 11:
				case 12: {
					TankView.mode = 4;
					break;
				}
				case 13: {
					if (M.tankScreen.target != null) {
						M.tankScreen.target.hooked = false;
					}
					TankView.mode = 4;
					break;
				}
				default:
					break;
				}
				if (TankView.mode < 15) {
					this.loadScreenAsync(4);
					return;
				}
				break;
			}
			if (keyCode == -7 && !MainCanvas.isListShowing()) {
				if (TankView.mode < 15) {
					TankView.previousMode = TankView.mode;
					TankView.mode = 7;
					showTemperatureScreen();
					return;
				}
				if (TankView.mode == 16) {
					TankView.perform(TankView.pendingAction);
				}
			}
			break;
		}
		default:
			break;
		}
	}

	public static void showTemperatureScreen() {
		final String s = new StringBuffer().append(M.temperature / 1000).append(
				M.temperature % 1000 < 500 ? "" : ",5").append(" o C").toString();
		final StringBuffer sb = new StringBuffer().append(
				"\nFish will feel best at temperature 26 degrees. ").append(
				(M.heaterBought ? "You can change the heater anytime using the:+Temp,-Temp"
						: "You can control temperature using Heater buy it first.")
						+ "\n");
		String string;
		if (M.maxAirFilterBought) {
			string = "Filtr MaxAir sprawuje si\u0119 wy\u015bmienicie!";
		} else if (M.basicFilterBought) {
			string = "Filtr Air sprawuje si\u0119 bardzo dobrze!";
		} else {
			string = "\nThe water is not filtered and very quickly gets dirty. I need a filter.";
		}
		final String s2 = String.valueOf(sb.append(string));
		final Widget[] components = { new TextItem("Temperature:", Fonts.regular, 1), new TextItem(s,
				Fonts.regular, 1), new TextItem("Contamination:", Fonts.regular, 1),
				new TextItem(new StringBuffer().append(M.contamination / 1000).append(" %")
						.toString(), Fonts.regular, 1),
				new MultiLineText(s2, MainCanvas.textWidth, Fonts.regular) };
		M.dialogs.showWidgets(components, new String[] { "+Temp", "-Temp", "Clean the tank", "Back" }, false);
	}

	public final void handleResponse(final int statusCode, final Request request) {
		this.currentRequest = request;
		MainCanvas.loading = false;
		if (request instanceof HttpRequest) {
			if (statusCode == -1) {
				showConnectionError();
				return;
			}
			if (statusCode == -2) {
				M.state = 14;
				M.dialogs.showMessage("Musisz pozwoli\u0107 na po\u0142\u0105czenie z internetem. Spr\u00f3bowa\u0107 jeszcze raz?",
						new String[] { "Yes", "No" }, false);
				return;
			}
			if (request.getId() > 20) {
				FishFightScreen.sendEnabled = false;
			}
			M.state = M.returnState;
			switch (request.getId()) {
			case 2: {
				final byte[] data = ((HttpRequest) request).response;
				switch (readStatusCode(data)) {
				case -2: {
					showServerMessage(new PacketReader(data));
					return;
				}
				case 0: {
					if (Flags.replyMode) {
						Flags.replyMode = false;
						M.mainScreen.state = 50;
					} else {
						M.mainScreen.setScreen(47);
					}
					M.dialogs.showMessage("Wiadomo\u015b\u0107 zosta\u0142a wys\u0142ana.", new String[] { "Ok" }, false);
					M.mainScreen.recipient = null;
					M.mainScreen.recipientContact = null;
					return;
				}
				case 1: {
					M.mainScreen.recipientContact = null;
					M.mainScreen.state = 61;
					String string;
					if (M.mainScreen.recipient == null) {
						string = "Nie znaleziono osoby do kt\u00f3rej chcesz wys\u0142a\u0107 wiadomo\u015b\u0107. Mo\u017ce podaj jej nr telefonu?";
					} else {
						string = "Brak u\u017cytkownika o tym numerze telefonu: " + M.mainScreen.recipient
								+ ". Chcesz poda\u0107 inny nr telefonu?";
					}
					M.dialogs.showMessage(string, new String[] { "Yes", "No" }, false);
					return;
				}
				case 2: {
					M.mainScreen.state = 61;
					M.dialogs.showMessage("Nie mo\u017cesz wysy\u0142a\u0107 wiadomo\u015bci do siebie. Chcesz poda\u0107 inny numer?",
							new String[] { "Yes", "No" }, false);
					return;
				}
				default: {
					showConnectionError();
					return;
				}
				}
			}
			case 14: {
				M.state = 15;
				M.dialogs.showMessage(PondGameUtils.bytesToString(((HttpRequest) request).response), null, false);
				return;
			}
			case 15: {
				M.lastSmsTime = System.currentTimeMillis();
				final String response = new String(((HttpRequest) request).response);
				if (response.length() > 0) {
					int sep = response.indexOf('#');
					if (sep < 0) {
						M.state = 4;
						M.dialogs.showMessage("Masz najnowsz\u0105 wersj\u0119 MojejRybki", new String[] { "Ok" }, false);
					} else {
						this.updateUrl = response.substring(0, sep);
						final String rest = response.substring(sep + 1);
						sep = rest.indexOf('#');
						this.updateSmsText = rest.substring(0, sep);
						this.updateSmsNumber = rest.substring(sep + 1, rest.length());
						M.state = 18;
						final String msg = new StringBuffer().append("Nowa wersja MojejRybki jest ju\u017c dost\u0119pna! Zam\u00f3w j\u0105 - wy\u015blij darmowego smska na numer ")
								.append(this.updateSmsNumber).append(" o tre\u015bci \"")
								.append(this.updateSmsText).append("\". Wys\u0142a\u0107 teraz?")
								.toString();
						M.dialogs.showMessage(msg, new String[] { "Yes", "Cancel" }, false);
					}
				} else {
					M.state = 4;
					M.dialogs.showMessage("Masz najnowsz\u0105 wersj\u0119 MojejRybki", new String[] { "Ok" }, false);
				}
				return;
			}
			case 16: {
				M.dialogs.showMessage(PondGameUtils.bytesToString(((HttpRequest) request).response), new String[] {
						"Zgadzam si\u0119", "Nie zgadzam si\u0119" }, false);
				return;
			}
			case 17: {
				final byte[] data = ((HttpRequest) request).response;
				switch (readStatusCode(data)) {
				case 0: {
					if (M.mainScreen.parseResponse(data, 17, 0)) {
						M.dialogs.showMessage("Aby potwierdzi\u0107 sw\u00f3j numer telefonu wy\u015blij smsa na numer 2800 (koszt - jak za zwyk\u0142y sms).",
								new String[] { "Ok" }, false);
						return;
					}
					showConnectionError();
					return;
				}
				default: {
					showConnectionError();
					return;
				}
				}
			}
			case 18: {
				final byte[] data = ((HttpRequest) request).response;
				switch (readStatusCode(data)) {
				case -1:
					showConnectionError();
					break;
				case 0: {
					if (M.mainScreen.parseResponse(data, 18, 0)) {
						showLoginSuccess();
						return;
					}
					showConnectionError();
					return;
				}
				case 1: {
					M.mainScreen.state = 38;
					M.dialogs.showMessage("Ten numer telefonu posiada ju\u017c konto. Podane has\u0142o nie zgadza si\u0119. Je\u017celi nie pami\u0119tasz swojego has\u0142a wybierz \"Przypomnij\".",
							new String[] { "Remind", "Cancel" }, false);
					return;
				}
				case 2: {
					M.mainScreen.state = 37;
					M.dialogs.showMessage("Tw\u00f3j numer telefonu nie zosta\u0142 jeszcze potwierdzony. Naci\u015bnij \"OK\", aby sprawdzi\u0107 ponownie.",
							new String[] { "Ok" }, false);
					return;
				}
				default:
					break;
				}
				return;
			}
			case 19: {
				final byte[] data = ((HttpRequest) request).response;
				switch (readStatusCode(data)) {
				case 0: {
					if (M.mainScreen.parseResponse(data, 19, 0)) {
						M.mainScreen.setScreen(80);
						M.dialogs.closeDialog();
						return;
					}
					showConnectionError();
					return;
				}
				default: {
					showConnectionError();
					return;
				}
				}
			}
			case 20: {
				final byte[] data = ((HttpRequest) request).response;
				switch (readStatusCode(data)) {
				case 0: {
					if (M.mainScreen.parseResponse(data, 20, 0)) {
						M.mainScreen.setScreen(82);
						M.dialogs.closeDialog();
						return;
					}
					showConnectionError();
					return;
				}
				default: {
					showConnectionError();
					return;
				}
				}
			}
			case 21: {
				final byte[] data = ((HttpRequest) request).response;
				switch (readStatusCode(data)) {
				case 0: {
					if (M.mainScreen.parseResponse(data, 21, 0)) {
						showLoginSuccess();
						return;
					}
					showConnectionError();
					return;
				}
				case 1: {
					M.mainScreen.state = 44;
					M.dialogs.showMessage("Podany numer telefonu lub has\u0142o jest nieprawid\u0142owe. Je\u017celi nie pami\u0119tasz swojego has\u0142a wybierz \"Przypomnij\". Wybierz \"Jeszcze raz\", aby spr\u00f3bowa\u0107 jeszcze raz.",
							new String[] { "Jeszcze raz", "Remind", "Cancel" }, false);
					return;
				}
				case 2: {
					M.mainScreen.state = 40;
					M.dialogs.showMessage("Twoje konto jest nieaktywne. Prosz\u0119 skontaktowa\u0107 si\u0119 Biurem Obs\u0142ugi:\nTel. : (00) 123 45 67\nE-mail: support@fungadget.example",
							new String[] { "Ok" }, false);
					return;
				}
				default: {
					showConnectionError();
					return;
				}
				}
			}
			case 22: {
				final byte[] data = ((HttpRequest) request).response;
				switch (readStatusCode(data)) {
				case 0: {
					if (M.mainScreen.parseResponse(data, 22, 0)) {
						if (FishFightScreen.conversations.length <= 0) {
							M.dialogs.showMessage("Aktualnie nie prowadzisz \u017cadnych rozm\u00f3w. Odswie\u017cy\u0107?",
									new String[] { "Yes", "No" }, false);
						} else {
							M.dialogs.setSoftKeys("Back", "Options");
							if (FishFightScreen.olderPage > 0) {
								M.mainScreen.listMenu.select(FishFightScreen.olderPage * 20);
							}
							M.dialogs.closeDialog();
						}
						return;
					}
					showConnectionError();
					return;
				}
				default: {
					showConnectionError();
					return;
				}
				}
			}
			case 23: {
				final byte[] data = ((HttpRequest) request).response;
				switch (readStatusCode(data)) {
				case 0: {
					M.mainScreen.state = 49;
					M.dialogs.showMessage("Rozmowa zosta\u0142a usuni\u0119ta.", new String[] { "Ok" }, false);
					return;
				}
				case 1: {
					M.mainScreen.state = 54;
					M.dialogs.showMessage("Tw\u00f3j abonament jest ju\u017c nieaktualny. Wykupi\u0107 nowy?", new String[] {
							"Yes", "No" }, false);
					return;
				}
				default: {
					showConnectionError();
					return;
				}
				}
			}
			case 24: {
				final byte[] data = ((HttpRequest) request).response;
				switch (readStatusCode(data)) {
				case 0: {
					if (M.mainScreen.parseResponse(data, 24, 0)) {
						M.dialogs.setSoftKeys("Back", "Odpisz");
						M.dialogs.closeDialog();
						return;
					}
					showConnectionError();
					return;
				}
				case 1: {
					M.mainScreen.state = 54;
					M.dialogs.showMessage("Tw\u00f3j abonament jest ju\u017c nieaktualny. Wykupi\u0107 nowy?", new String[] {
							"Yes", "No" }, false);
					return;
				}
				default: {
					showConnectionError();
					return;
				}
				}
			}
			case 26: {
				final byte[] data = ((HttpRequest) request).response;
				switch (readStatusCode(data)) {
				case 0: {
					if (M.mainScreen.parseResponse(data, 26, 0)) {
						M.dialogs.closeDialog();
						M.dialogs.setSoftKeys("Back", null);
						return;
					}
					showConnectionError();
					return;
				}
				default: {
					showConnectionError();
					return;
				}
				}
			}
			case 27: {
				final byte[] data = ((HttpRequest) request).response;
				switch (readStatusCode(data)) {
				case 0: {
					if (M.mainScreen.parseResponse(data, 27, 0)) {
						if (M.mainScreen.rankings[0] != null) {
							if (M.mainScreen.rankings[0].length == 0) {
								M.mainScreen.state = 63;
								M.dialogs.showMessage("Nie znaleziono rybki o nicku: " + this.searchNick
										+ ". Chcesz poda\u0107 inny nick?", new String[] {
										"Podaj inny", "Cancel" }, false);
							} else {
								M.dialogs.closeDialog();
								M.mainScreen.setScreen(62);
							}
							this.searchNick = null;
							return;
						}
						showConnectionError();
						return;
					}
					showConnectionError();
					return;
				}
				default: {
					showConnectionError();
					return;
				}
				}
			}
			case 28: {
				final byte[] data = ((HttpRequest) request).response;
				switch (readStatusCode(data)) {
				case 0: {
					if (M.mainScreen.parseResponse(data, 28, 0)) {
						M.dialogs.closeDialog();
						M.dialogs.setSoftKeys("Back", null);
						return;
					}
					showConnectionError();
					return;
				}
				default: {
					showConnectionError();
					return;
				}
				}
			}
			case 29: {
				final byte[] data = ((HttpRequest) request).response;
				switch (readStatusCode(data)) {
				case -2: {
					refundStake(true);
					showServerMessage(new PacketReader(data));
					return;
				}
				case 0: {
					if (M.mainScreen.parseResponse(data, 29, 0)) {
						M.dialogs.closeDialog();
						M.dialogs.showMessage(
								"Twoja rybka zosta\u0142a wystawiona do wy\u015bcigu ze stylem: "
										+ FishFightScreen.style + ". Czekaj na zg\u0142oszenie si\u0119 przeciwnika.",
								new String[] { "Ok" }, false);
						return;
					}
					showConnectionError();
					return;
				}
				default: {
					showConnectionError();
					return;
				}
				}
			}
			case 30: {
				final byte[] data = ((HttpRequest) request).response;
				switch (readStatusCode(data)) {
				case 0: {
					refundStake(true);
					M.mainScreen.parseResponse(data, 30, 1);
					M.mainScreen.state = 46;
					M.mainScreen.listMenu.setItemText(0, "Wystaw rybk\u0119 do walki");
					M.dialogs.showMessage("Twoja rybka zosta\u0142a wycofana z rywalizacji.", new String[] { "Ok" },
							false);
					return;
				}
				case 1: {
					if (M.mainScreen.parseResponse(data, 30, 0)) {
						M.mainScreen.listMenu.setItemText(0, "Wystaw rybk\u0119 do walki");
						M.dialogs
								.showMessage("Nie uda\u0142o mi si\u0119 wycofa\u0107 z walki. Kto\u015b Ci\u0119 wyzwa\u0142!",
										new String[] { "Ok" }, false);
						return;
					}
					showConnectionError();
					return;
				}
				default: {
					showConnectionError();
					return;
				}
				}
			}
			case 31: {
				final byte[] data = ((HttpRequest) request).response;
				switch (readStatusCode(data)) {
				case -2: {
					showServerMessage(new PacketReader(data));
					return;
				}
				case 0: {
					if (M.mainScreen.parseResponse(data, 31, 0)) {
						FishFightScreen.onFightFinished(true);
						return;
					}
					showConnectionError();
					return;
				}
				case 1: {
					if (M.mainScreen.parseResponse(data, 31, 1)) {
						M.mainScreen.state = 46;
						M.dialogs.showMessage(
								"Nikt do tej pory nie chcia\u0142 walczy\u0107 z moj\u0105 rybk\u0105. Poczekam chwilk\u0119 i sprawdz\u0119 p\u00f3\u017aniej.",
								new String[] { "Ok" }, false);
						return;
					}
					showConnectionError();
					return;
				}
				default: {
					showConnectionError();
					return;
				}
				}
			}
			case 32: {
				final byte[] data = ((HttpRequest) request).response;
				switch (readStatusCode(data)) {
				case 0: {
					if (!M.mainScreen.parseResponse(data, 32, 0)) {
						showConnectionError();
						return;
					}
					if (M.mainScreen.rankings == null
							|| M.mainScreen.rankings[0].length == 0) {
						if (FishFightScreen.racingFishIndex > 0) {
							M.mainScreen.state = 72;
							M.dialogs.showMessage("Nie ma \u017cadnej rybki wystawionej do walki. Sprawdz\u0119 p\u00f3\u017aniej.", new String[] { "Ok" }, false);
						} else {
							M.mainScreen.state = 74;
							M.dialogs.showMessage("Nie ma \u017cadnej rybki wystawionej do walki. Mo\u017ce wystawi\u0119 swoj\u0105?", new String[] { "Wystaw", "Innym razem" }, false);
						}
						FishFightScreen.challengeFishIndex = -1;
						return;
					}
					M.mainScreen.setScreen(71);
					M.dialogs.closeDialog();
					return;
				}
				default: {
					showConnectionError();
					return;
				}
				}
			}
			case 33: {
				final byte[] data = ((HttpRequest) request).response;
				switch (readStatusCode(data)) {
				case -2: {
					refundStake(false);
					showServerMessage(new PacketReader(data));
					return;
				}
				case 0: {
					if (M.mainScreen.parseResponse(data, 33, 0)) {
						FishFightScreen.onFightFinished(false);
						return;
					}
					return;
				}
				case 1: {
					M.mainScreen.state = 73;
					M.dialogs.showMessage("Kto\u015b Ci\u0119 ubieg\u0142! Wybrana rybka zosta\u0142a ju\u017c wyzwana. Pobra\u0107 jeszcze raz list\u0119(*)?",
							new String[] { "Yes", "No" }, false);
					refundStake(false);
					return;
				}
				default: {
					showConnectionError();
					return;
				}
				}
			}
			default:
				break;
			}
		} else {
			if (statusCode == -1) {
				M.state = 7;
				M.dialogs.showMessage("Musisz zgodzi\u0107 si\u0119 na wys\u0142anie smsa. Spr\u00f3bowa\u0107 jeszcze raz?",
						new String[] { "Yes", "No" }, false);
				return;
			}
			if (statusCode == -2) {
				M.state = 7;
				M.dialogs.showMessage("Nie uda\u0142o si\u0119 wys\u0142a\u0107 smsa. Spr\u00f3bowa\u0107 jeszcze raz?",
						new String[] { "Yes", "No" }, false);
				return;
			}
			M.state = M.returnState;
			switch (request.getId()) {
			case 1: {
				M.money += MainCanvas.topUpAmount();
				if (M.mainScreen != null) {
					M.mainScreen.updateMoney();
				}
				else if (M.pondScreen != null) {
					M.pondScreen.updateMoney();
				}
				else if (M.gameScreen != null
						&& M.gameScreen instanceof BlackjackGame) {
					((BlackjackGame) M.gameScreen).updateMoney();
				}
				M.state = 8;
				M.dialogs.showMessage(new StringBuffer().append("Success ").append(MainCanvas.topUpAmount())
						.append("z\u0142  :)").toString(), new String[] { "Ok" }, false);
				return;
			}
			case 2: {
				Achievements.table[M.achievementLevel][Settings.selectedIndex].done = true;
				M.state = 9;
				M.dialogs.showMessage("Success.", new String[] { "Ok" }, false);
				return;
			}
			case 3: {
				M.mainScreen.state = 15;
				M.dialogs.showMessage("MojaRybka zosta\u0142a wys\u0142ana do Twojego znajomego/znajomej!", new String[] {
						"Ok" }, false);
				return;
			}
			case 4: {
				final Fish fish = (Fish) Fish.fishes.elementAt(ShopScreen.index);
				fish.adjustFood(100000);
				fish.adjustHealth(100000);
				fish.setDead(false);
				M.mainScreen.shopPanel.refresh();
				M.mainScreen.state = 8;
				M.dialogs.showMessage("Uff! Uda\u0142o si\u0119 odratowa\u0107 rybk\u0119. Ju\u017c p\u0142ywa z powrotem w stawie.", new String[] {
						"Ok" }, false);
				return;
			}
			case 5: {
				M.lastSmsTime = System.currentTimeMillis();
				M.state = 4;
				M.dialogs.showMessage("Gra zosta\u0142a zam\u00f3wiona. Za chwilk\u0119 dostaniesz smsa.", new String[] { "Ok" }, false);
				return;
			}
			case 6: {
				M.state = 4;
				M.mainScreen.state = 24;
				M.dialogs.showMessage("Gra zosta\u0142a zam\u00f3wiona. Za chwilk\u0119 dostaniesz smsa.", new String[] { "Ok" }, false);
				return;
			}
			case 7: {
				M.mainScreen.checkPhoneNumber();
				return;
			}
			case 8: {
				M.mainScreen.state = 40;
				M.dialogs.showMessage("Wys\u0142ano smsa. Nied\u0142ugo dostaniesz smsa zwrotnego z has\u0142em do swojego konta.",
						new String[] { "Ok" }, false);
				return;
			}
			case 9: {
				M.dialogs.showMessage("Wys\u0142ano smsa. Abonament zosta\u0142 przed\u0142u\u017cony.", new String[] { "Ok" }, false);
				if (M.mainScreen.subscriptionExpiry < 0L) {
					M.mainScreen.subscriptionExpiry = 0L;
				}
				if (Settings.selectedIndex == 0) {
					M.mainScreen.subscriptionExpiry += 2592000000L;
				} else if (Settings.selectedIndex == 1) {
					M.mainScreen.subscriptionExpiry += 1209600000L;
				} else {
					M.mainScreen.subscriptionExpiry += 518400000L;
				}
				M.mainScreen.showStatusText(0);
				return;
			}
			case 10: {
				M.dialogs.showMessage("Wys\u0142ano smsa. Liczba Twoich powiadomie\u0144 zosta\u0142a powi\u0119kszona.", new String[] {
						"Ok" }, false);
				if (Settings.selectedIndex == 0) {
					M.mainScreen.notifyCount += 32L;
				} else if (Settings.selectedIndex == 1) {
					M.mainScreen.notifyCount += 14L;
				} else {
					M.mainScreen.notifyCount += 6L;
				}
				M.mainScreen.showStatusText(1);
				return;
			}
			case 11: {
				M.mainScreen.state = 85;
				M.dialogs.showMessage("Success.", new String[] { "Ok" }, false);
				if (FishFightScreen.smsPending || FishFightScreen.firstRun) {
					enableSubscription();
				} else {
					recordClaim(true);
				}
				return;
			}
			default:
				break;
			}
		}
	}

	private static byte readStatusCode(final byte[] array) {
		if (array == null || array.length <= 0) {
			return -1;
		}
		PondGameUtils.xorWithKey(array);
		return array[0];
	}

	private static void showServerMessage(final PacketReader packetReader) {
		try {
			packetReader.skip(1L);
			switch (M.mainScreen.state) {
			case 55: {
				M.mainScreen.state = 47;
				break;
			}
			default:
				break;
			}
			M.dialogs.showMessage(packetReader.readString(), new String[] { "Ok" }, false);
		} catch (Exception e1) {
			showConnectionError();
		} finally {
			try {
				packetReader.close();
			} catch (Exception ex) {}
		}
	}

	private void showLoginSuccess() {
		M.mainScreen.state = 40;
		FishFightScreen.loggedIn = true;
		saveGame();
		M.dialogs.showMessage(
				"Logowanie przebieg\u0142o pomy\u015blnie. Teraz mo\u017cesz wystawi\u0107 swoje rybki do pojedynk\u00f3w. B\u0119dziesz m\u00f3g\u0142 ogl\u0105da\u0107 stawy innych u\u017cytkownik\u00f3w oraz zarobi\u0107 du\u017co kasy!",
				new String[] { "Ok" }, false);
	}

	private static void showConnectionError() {
		M.state = 14;
		M.dialogs.showMessage("Connection problem. This function does not work in your country. Retry?", new String[] {
				"Yes", "No" }, false);
	}

	private static boolean isPhoneNumber(final String s) {
		if (s != null) {
			final int length = s.length();
			if (length == 12 && s.charAt(0) == '+') {
				return isDigitsFrom(s, 1);
			}
			if (length == 9) {
				return isDigitsFrom(s, 0);
			}
		}
		return false;
	}

	private static boolean isDigitsFrom(final String s, int index) {
		while (index < s.length()) {
			final char c = s.charAt(index);
			if (c < '0' || c > '9') {
				return false;
			}
			++index;
		}
		return true;
	}

	public final void handleInput(String text, final boolean confirmed) {
		switch (M.state) {
		case 4: {
			switch (M.mainScreen.state) {
			case 5:
				if (text.length() == 0) {
					text = "Rybka " + (Fish.fishes.size() + 1);
				}
				M.mainScreen.fishName = text;
				M.mainScreen.setScreen(14);
				return;
			case 13:
				((Fish) Fish.fishes.elementAt(M.juniorIndex)).name = text;
				M.juniorIndex = -1;
				M.parentIndex = -1;
				M.dialogs.showMessage(text + " - \u0142adne imi\u0119. Rybka ju\u017c p\u0142ywa w stawie :) Gratulacje!",
						new String[] { "Ok" }, false);
				return;
			case 21:
				if (isPhoneNumber(text)) {
					if (text.charAt(0) != '+') {
						text = "+48" + text;
					}
					M.network.send(new SmsRequest(M.network,
							new StringBuffer().append((29492446 - Config.offset) / Config.divisor).toString(),
							text + ":J2MEORDER#RYBKA#RYBKA", 3,
							"Zamiawiam gierk\u0119 dla znajomego/znajomej..."));
					return;
				}
				M.dialogs.showMessage("Prosz\u0119 wpisa\u0107 poprawny, 9-cyfrowy numer telefonu.",
						new String[] { "Ok" }, false);
				return;
			case 31:
				if (confirmed) {
					if (text.length() > 5) {
						FishFightScreen.password = text;
						M.mainScreen.state = 32;
						M.dialogs.showInput("Powt\u00f3rz has\u0142o", "", 64, 65536, true);
						return;
					}
					M.dialogs.showMessage(
							"Has\u0142o musi si\u0119 sk\u0142ada\u0107 z przynajmniej 6 znak\u00f3w. Prosz\u0119 wpisa\u0107 poprawne has\u0142o.",
							new String[] { "Ok" }, false);
					return;
				}
				M.mainScreen.setScreen(26);
				return;
			case 32:
				if (confirmed) {
					if (text.compareTo(FishFightScreen.password) == 0) {
						M.mainScreen.setScreen(33);
						return;
					}
					M.dialogs.showMessage(
							"Weryfikacja has\u0142a nie powiod\u0142a si\u0119. Prosz\u0119 wpisa\u0107 takie samo has\u0142o dwukrotnie",
							new String[] { "Ok" }, false);
					return;
				}
				M.mainScreen.setScreen(26);
				return;
			case 41:
				if (confirmed) {
					if (text.length() == 9 && text.compareTo("000000000") != 0) {
						FishFightScreen.phoneNumber = "+48" + text;
						M.mainScreen.state = 42;
						M.dialogs.showInput("Podaj has\u0142o", "", 64, 65536, true);
						return;
					}
					M.dialogs.showMessage("Prosz\u0119 poda\u0107 poprawny, 9-cyfrowy numer telefonu.",
							new String[] { "Ok" }, false);
					return;
				}
				M.mainScreen.setScreen(26);
				return;
			case 42:
				if (confirmed) {
					if (text.length() > 5) {
						FishFightScreen.password = text;
						M.mainScreen.state = 26;
						M.returnState = M.state;
						M.network.send(new HttpRequest("http://www.pondgame.example/j2me/AccountLogin.ashx", 21,
								"Loguje na konto.", M.mainScreen.buildRequest(21)));
						return;
					}
					M.dialogs.showMessage(
							"Has\u0142o musi si\u0119 sk\u0142ada\u0107 z przynajmniej 6 znak\u00f3w. Prosz\u0119 wpisa\u0107 poprawne has\u0142o.",
							new String[] { "Ok" }, false);
					return;
				}
				M.mainScreen.setScreen(26);
				return;
			case 45: {
				final String trimmed = text.trim();
				if (trimmed.length() > 2) {
					M.pondName = trimmed;
					saveGame();
					M.dialogs.showMessage("The name was changed to:\n" + M.pondName,
							new String[] { "Ok" }, false);
					return;
				}
				M.mainScreen.state = 77;
				M.dialogs.showMessage("It is too short. At least 3 characters", new String[] { "Ok" }, false);
				return;
			}
			case 48:
				if (confirmed) {
					FishFightScreen.opponentText = text.trim();
				}
				M.mainScreen.showTextSettings();
				return;
			case 55:
				if (confirmed) {
					M.mainScreen.messageText = text.trim();
					if (M.mainScreen.messageText.length() == 0) {
						M.dialogs.showMessage("Nie mo\u017cesz wys\u0142a\u0107 pustej wiadomo\u015bci.",
								new String[] { "Ok" }, false);
						return;
					}
					M.network.send(new HttpRequest("http://www.pondgame.example/j2me/FishFightMessageSend.ashx", 2,
							"Wysy\u0142am wiadomo\u015b\u0107...", M.mainScreen.buildRequest(2)));
					return;
				}
				M.mainScreen.recipient = null;
				M.mainScreen.recipientContact = null;
				if (Flags.replyMode) {
					M.mainScreen.state = 50;
					return;
				}
				M.mainScreen.setScreen(47);
				return;
			case 57:
				if (confirmed) {
					if (text.length() == 9 && text.compareTo("000000000") != 0) {
						M.mainScreen.recipient = "+48" + text;
						M.mainScreen.state = 55;
						M.returnState = 4;
						MainCanvas.ui.showInput("Wpisz wiadomo\u015b\u0107", "", 250, 0, true);
						return;
					}
					M.dialogs.showMessage("Prosz\u0119 poda\u0107 poprawny, 9-cyfrowy numer telefonu.",
							new String[] { "Ok" }, false);
					return;
				}
				M.mainScreen.state = 47;
				M.dialogs.closeDialog();
				return;
			case 58:
				if (confirmed) {
					text = text.trim();
					if (text.length() <= 0) {
						M.dialogs.showMessage("Posz\u0119 wpisa\u0107 imi\u0119 szukanej rybki!",
								new String[] { "Ok" }, false);
						return;
					}
					this.searchNick = text.trim();
					M.returnState = 4;
					M.network.send(new HttpRequest("http://www.pondgame.example/j2me/FishFightMessageFindRecipient.ashx",
							27, "Szukam stawu ...", M.mainScreen.buildRequest(27)));
					return;
				}
				M.mainScreen.state = 47;
				M.dialogs.closeDialog();
				return;
			case 65:
				if (confirmed) {
					try {
						FishFightScreen.raceStake = Integer.parseInt(text);
					} catch (NumberFormatException ex2) {
						FishFightScreen.raceStake = 0;
					}
					FishFightScreen.raceStake = Math.abs(FishFightScreen.raceStake);
					if (!trySpend(FishFightScreen.raceStake)) {
						M.mainScreen.state = 64;
						FishFightScreen.raceStake = 0;
						return;
					}
					M.returnState = M.state;
					M.mainScreen.state = 67;
					M.network.send(new HttpRequest("http://www.pondgame.example/j2me/FishFightParticipate.ashx", 29,
							"Zg\u0142aszam rybk\u0119 do wy\u015bcigu ...", M.mainScreen.buildRequest(29)));
					return;
				}
				M.mainScreen.state = 64;
				M.dialogs.closeDialog();
				return;
			case 76: {
				final String trimmed = text.trim();
				if (trimmed.length() > 2) {
					M.pondName = trimmed;
					saveGame();
					M.mainScreen.state = 0;
					M.dialogs.closeDialog();
					return;
				}
				M.mainScreen.state = 78;
				M.dialogs.showMessage("It is too short. At least 3 characters", new String[] { "Ok" }, false);
				return;
			}
			case 83:
				((Fish) Fish.fishes.elementAt(ShopScreen.index)).name = text;
				M.mainScreen.state = M.returnState;
				M.mainScreen.handleKey(-5);
				break;
			default:
				break;
			}
			return;
		}
		case 11: {
			int stake;
			try {
				stake = Integer.parseInt(text);
			} catch (Exception e1) {
				M.state = 13;
				M.dialogs.showMessage("To niepoprawna stawka . Spr\u00f3buj jeszcze raz.", new String[] {
						"Ok" }, false);
				return;
			}
			if (stake <= 0) {
				M.state = 13;
				M.dialogs.showMessage("Stawka musi by\u0107 wi\u0119ksza od zera. Spr\u00f3buj jeszcze raz.",
						new String[] { "Ok" }, false);
				return;
			}
			if (trySpend(stake)) {
				((BlackjackGame) M.gameScreen).placeBet(stake);
			}
			break;
		}
		default:
			break;
		}
	}

	public final void handleCommand(final int n) {
		switch (M.state) {
		case 3: {
			M.tankScreen.handleKey(n);
			return;
		}
		case 4: {
			M.mainScreen.handleKey(n);
			return;
		}
		case 5: {
			M.pondScreen.handleKey(n);
			return;
		}
		case 6: {
			M.state = M.returnState;
			if (n == 1000) {
				M.dialogs.enterBank();
				return;
			}
			if (M.state == 3) {
				showTemperatureScreen();
				MainCanvas.listMenu.setSelectedIndex(2);
				return;
			}
			M.dialogs.closeDialog();
			return;
		}
		case 7: {
			if (n == 1000) {
				M.network.send(this.currentRequest);
				return;
			}
			M.state = M.returnState;
			M.dialogs.closeDialog();
			if (this.currentRequest.getId() == 11) {
				if (!FishFightScreen.smsPending && !FishFightScreen.firstRun) {
					recordClaim(false);
				} else {
					disableSubscription();
				}
			}
			switch (M.state) {
			case 4: {
				switch (M.mainScreen.state) {
				case 21: {
					M.mainScreen.state = 15;
					return;
				}
				case 36:
				case 38:
				case 39: {
					M.mainScreen.setScreen(26);
					return;
				}
				case 84: {
					if (FishFightScreen.smsPending) {
						FishFightScreen.smsPending = false;
						M.mainScreen.state = 0;
						M.dialogs.closeDialog();
						return;
					}
					if (FishFightScreen.firstRun) {
						FishFightScreen.firstRun = false;
						M.mainScreen.state = 75;
						showPondIntro();
						return;
					}
					if (FishFightScreen.newGame) {
						FishFightScreen.newGame = false;
						M.mainScreen.state = 3;
						M.dialogs.closeDialog();
						return;
					}
					M.mainScreen.askSmsConfirm();
					return;
				}
				default:
					return;
				}
			}
			default:
				break;
			}
			return;
		}
		case 8: {
			M.dialogs.closeDialog();
			M.state = M.returnState;
			M.dialogs.leaveBank();
			return;
		}
		case 9: {
			M.dialogs.closeDialog();
			M.mainScreen.checkAchievements(M.achievementLevel);
			M.state = M.returnState;
			return;
		}
		case 10:
		case 11:
		case 12: {
			M.gameScreen.handleKey(n);
			return;
		}
		case 13: {
			M.state = 11;
			M.dialogs.closeDialog();
			M.dialogs.showInput("Rate", "", 4, 5, false);
			return;
		}
		case 14: {
			if (n == 1000) {
				M.network.send(this.currentRequest);
				return;
			}
			M.state = M.returnState;
			switch (this.currentRequest.getId()) {
			case 2: {
				if (M.mainScreen.recipient == null) {
					M.mainScreen.state = 50;
				} else {
					M.mainScreen.state = 47;
				}
				M.dialogs.closeDialog();
				return;
			}
			case 14: {
				showMainMenu(M.loggedIn);
				return;
			}
			case 16: {
				M.mainScreen.showTermsPrompt();
				return;
			}
			case 17:
			case 18: {
				M.dialogs.closeDialog();
				M.mainScreen.setScreen(26);
				return;
			}
			case 19: {
				M.mainScreen.setScreen(26);
				M.dialogs.closeDialog();
				return;
			}
			case 22: {
				M.dialogs.closeDialog();
				M.mainScreen.setScreen(47);
				return;
			}
			case 23: {
				M.mainScreen.state = 49;
				M.dialogs.closeDialog();
				return;
			}
			case 24: {
				M.dialogs.closeDialog();
				M.mainScreen.setScreen(49);
				return;
			}
			case 26: {
				M.dialogs.setSoftKeys("Back", "Sprawd\u017a");
				M.dialogs.closeDialog();
				return;
			}
			case 27: {
				M.dialogs.closeDialog();
				M.mainScreen.setScreen(47);
				return;
			}
			case 28: {
				M.dialogs.setSoftKeys("Back", "Sprawd\u017a");
				M.dialogs.closeDialog();
				return;
			}
			case 29: {
				refundStake(true);
				M.dialogs.closeDialog();
				M.mainScreen.state = 64;
				return;
			}
			case 30:
			case 31: {
				M.mainScreen.state = 46;
				M.dialogs.closeDialog();
				return;
			}
			case 32: {
				FishFightScreen.challengeFishIndex = -1;
				M.dialogs.closeDialog();
				return;
			}
			case 33: {
				M.mainScreen.state = 71;
				M.dialogs.closeDialog();
				return;
			}
			default: {
				M.dialogs.closeDialog();
				return;
			}
			}
		}
		case 15: {
			M.state = M.returnState;
			showMainMenu(M.loggedIn);
			return;
		}
		case 16: {
			if (n == 1000) {
				notifyDestroyed();
				return;
			}
			if (n == 1001) {
				resetGame();
				M.state = 4;
				M.mainScreen.state = 0;
				M.mainScreen.updateMoney();
				M.dialogs.closeDialog();
				return;
			}
			return;
		}
		case 17: {
			if (n != 1001) {
				if (n == 1000) {
					M.returnState = 4;
					M.network.send(new HttpRequest("http://www.fungadget.example/catalogue/IsUpdate.aspx?id=2883",
							15, "Sprawdzam czy jest nowsza wersja..."));
					return;
				}
				return;
			}
			break;
		}
		case 18: {
			if (n == 1000) {
				M.network.send(new SmsRequest(M.network, this.updateSmsNumber, this.updateSmsText, 5,
						"Wysy\u0142am smsa. Prosz\u0119 czeka\u0107..."));
				return;
			}
			if (n == 1001) {
				M.state = 19;
				M.dialogs.showMessage(
						"Czy chcesz si\u0119 po\u0142\u0105czy\u0107 si\u0119 z stron\u0105 WAP, na kt\u00f3rej b\u0119dziesz m\u00f3g\u0142 pobra\u0107 za darmo now\u0105 wersj\u0119 MojejRybki?",
						new String[] { "Ok", "Cancel" }, false);
				return;
			}
			return;
		}
		case 19: {
			if (n == 1000) {
				M.state = 4;
				if (!this.openUrl(this.updateUrl)) {
					M.dialogs
							.showMessage("Nie uda\u0142o si\u0119 po\u0142\u0105czy\u0107 ze stron\u0105. "
									+ "Aby pobra\u0107 gr\u0119 r\u0119cznie wy\u015blij sms na numer "
									+ this.updateSmsNumber + " o tre\u015bci \"" + this.updateSmsText
									+ "\"", new String[] { "Ok" }, false);
				}
				return;
			}
			break;
		}
		default: {
			return;
		}
		}
		M.lastSmsTime = System.currentTimeMillis();
		M.state = 4;
		M.mainScreen.state = 0;
		M.dialogs.closeDialog();
	}

	public static void refundStake(final boolean b) {
		final int stake = b ? FishFightScreen.raceStake : FishFightScreen.lastFight.stake;
		M.money += stake;
		M.totalSpent -= (long) stake;
		if (b) {
			FishFightScreen.raceStake = 0;
			FishFightScreen.racingFishIndex = -1;
		} else {
			FishFightScreen.lastFight = null;
		}
		if (M.mainScreen != null) {
			M.mainScreen.updateMoney();
		}
	}

	private boolean openUrl(final String platformRequest) {
		try {
			if (platformRequest(platformRequest)) {
				destroyApp(true);
			}
			return true;
		} catch (ConnectionNotFoundException ex) {
			return false;
		}
	}

	public static void showPondIntro() {
		MainCanvas.ui.showMessage(
				"You can look after your fish daily. Make them grow bigger and dont forget to feed and play with them otherwise they will die! Lets get your pond ready",
				new String[] { "Ok" }, false);
	}

	public static void showMainMenu(final boolean loggedIn) {
		M.loggedIn = loggedIn;
		M.mainScreen.state = (loggedIn ? 86 : 19);
		final Widget[] components = {
				new TextItem("Moja Rybka", Fonts.regular, 1),
				new MultiLineText("Welcome to the game My Fish. Cracked and Translated by Nimbus. Press Accept to continue"
						+ " - to begin the game" + ", Published by NORTHWIND STUDIO\n"
						+ (M.tipsShown[0] && loggedIn ? "\nThank you for purchasing. We are very happy that you continue to play our games. "
								: "\nYou \"" + (loggedIn ? "Accept" : "Ok") + "\" or you can read the terms Rules")
						+ (loggedIn ? "" : "\n\nMojaRybka ver. 2.1"),
						MainCanvas.textWidth, Fonts.regular) };
		final String[] array;
		if (loggedIn) {
			if (M.tipsShown[0]) {
				array = new String[] { "OK" };
			} else {
				array = new String[] { "Accept", "Rules", "Exit" };
			}
		} else if (M.allClaimed) {
			array = new String[] { "Rules", "Ok" };
		} else {
			array = new String[] { "Services", "Rules", "Ok" };
		}
		MainCanvas.ui.showWidgets(components, array, false);
	}

	public static void reopenFishInfo() {
		FishFightScreen.pendingSelect = true;
		TankView.mode = 0;
	}

	public final void loadScreenAsync(final int nextScreen) {
		MainCanvas.loading = true;
		M.dialogs.setScreens(new Widget[] { M.banner }, -1);
		MainCanvas.inputLocked = true;
		this.nextScreen = nextScreen;
		new Thread(this).start();
	}

	public void run() {
		if (M.state == 0) {
			try {
				M.splashScreen.setProgress(10);
				M.dialogs = new MainCanvas(M.display);
				M.splashScreen.setProgress(20);
				RecordStore recordStore = null;
				PacketReader packetReader = null;
				try {
					recordStore = RecordStore.openRecordStore("DATA", true);
					if (recordStore.getNumRecords() > 0) {
						packetReader = new PacketReader(recordStore.getRecord(1));
						recordStore.closeRecordStore();
						recordStore = null;
						packetReader.readInt();
						final int version = packetReader.readInt();
						M.money = packetReader.readInt();
						Aquarium.background = packetReader.readInt();
						for (int count = packetReader.readInt(), i = 0; i < count; ++i) {
							final Decoration decoration = Decoration.byCode(packetReader.readInt()).copy();
							decoration.posX = packetReader.readInt();
							decoration.posY = packetReader.readInt();
							decoration.variant = packetReader.readInt();
							Aquarium.decorations.addElement(decoration);
						}
						for (int count = packetReader.readInt(), j = 0; j < count; ++j) {
							final Fish fish = new Fish(packetReader.readInt(), packetReader.readLong(), packetReader
									.readInt(), packetReader.readInt(), packetReader.readInt(), packetReader.readInt(), 0);
							fish.setDead(packetReader.readBoolean());
							fish.bornInPond = packetReader.readBoolean();
							fish.lastBreeding = packetReader.readLong();
							fish.name = packetReader.readString();
							if (fish.name == null) {
								fish.name = "";
							}
							if (version >= 3) {
								fish.winsHome = packetReader.readInt();
								fish.lostHome = packetReader.readInt();
								fish.wonAway = packetReader.readInt();
								fish.lostAway = packetReader.readInt();
								fish.id = packetReader.readInt();
								fish.ranking = packetReader.readLong();
							}
							Fish.fishes.addElement(fish);
						}
						this.lastTickTime = packetReader.readLong();
						for (int k = 0; k < M.foodStock.length; ++k) {
							M.foodStock[k] = packetReader.readInt();
						}
						M.earthwormCount = packetReader.readInt();
						M.motorboatBought = packetReader.readBoolean();
						M.basicCameraBought = packetReader.readBoolean();
						M.betterCameraBought = packetReader.readBoolean();
						M.basicRodBought = packetReader.readBoolean();
						M.strongRodBought = packetReader.readBoolean();
						M.heaterBought = packetReader.readBoolean();
						M.basicFilterBought = packetReader.readBoolean();
						M.maxAirFilterBought = packetReader.readBoolean();
						M.temperature = packetReader.readInt();
						M.contamination = packetReader.readInt();
						M.achievementLevel = packetReader.readInt();
						for (int l = 0; l < Achievements.table.length; ++l) {
							for (int n = 0; n < Achievements.table[l].length; ++n) {
								Achievements.table[l][n].done = packetReader.readBoolean();
							}
						}
						PairMatchScreen.level = packetReader.readInt();
						PairMatchScreen.lastPlayed = packetReader.readLong();
						BlackjackGame.lastPlayed = packetReader.readLong();
						BlackjackGame.wins = packetReader.readInt();
						BlackjackGame.losses = packetReader.readInt();
						BlackjackGame.draws = packetReader.readInt();
						BlackjackGame.roundActive = packetReader.readBoolean();
						BlackjackGame.dealerTurn = packetReader.readBoolean();
						NumberHuntScreen.lastPlayed = packetReader.readLong();
						NumberHuntScreen.level = packetReader.readInt();
						Aquarium.level5Purchases = packetReader.readInt();
						Fish.piranhaMeals = packetReader.readInt();
						Aquarium.level8Purchases = packetReader.readInt();
						Aquarium.level11Purchases = packetReader.readInt();
						for (int n2 = 0; n2 < M.tipsShown.length; ++n2) {
							M.tipsShown[n2] = packetReader.readBoolean();
						}
						M.gameStartTime = packetReader.readLong();
						M.fishAcquired = packetReader.readInt();
						M.birthCount = packetReader.readInt();
						M.deathCount = packetReader.readInt();
						M.totalSpent = packetReader.readLong();
						M.fishCaught = packetReader.readInt();
						M.pairMatchGames = packetReader.readInt();
						M.numberHuntGames = packetReader.readInt();
						M.blackjackGames = packetReader.readInt();
						M.biggestBlackjackWin = packetReader.readInt();
						M.photosTaken = packetReader.readInt();
						M.graphicsLevel = packetReader.readInt();
						M.trophyAwarded = packetReader.readBoolean();
						if (version >= 2) {
							M.lastSmsTime = packetReader.readLong();
							if (version >= 3) {
								FishFightScreen.loggedIn = packetReader.readBoolean();
								FishFightScreen.phoneNumber = packetReader.readString();
								FishFightScreen.password = packetReader.readString();
								FishFightScreen.playerIsMale = packetReader.readBoolean();
								FishFightScreen.playerBirthDate = packetReader.readLong();
								FishFightScreen.marketingConsent = packetReader.readBoolean();
								FishFightScreen.pendingFishIndex = packetReader.readInt();
								M.pondName = packetReader.readString();
								FishFightScreen.opponentText = packetReader.readString();
								FishFightScreen.raceStake = packetReader.readInt();
								FishFightScreen.racingFishIndex = packetReader.readInt();
								FishFightScreen.ownPond = packetReader.readBoolean();
								FishFightScreen.style = packetReader.readLong();
								FishFightScreen.wonAtHome = packetReader.readLong();
								FishFightScreen.lostAtHome = packetReader.readLong();
								FishFightScreen.wonAway = packetReader.readLong();
								FishFightScreen.lostAway = packetReader.readLong();
								FishFightScreen.winnings = packetReader.readLong();
								FishFightScreen.losses = packetReader.readLong();
								FishFightScreen.biggestWin = packetReader.readLong();
								FishFightScreen.biggestDefeat = packetReader.readLong();
								Fish.lastFishId = packetReader.readInt();
								FishFightScreen.sendEnabled = packetReader.readBoolean();
								BlackjackGame.lastReset = packetReader.readLong();
								BlackjackGame.gamesToday = packetReader.readInt();
								if (version >= 4) {
									M.claimIndex = packetReader.readInt();
									M.claimExpiry = packetReader.readLong();
									M.allClaimed = packetReader.readBoolean();
									final int savedCount = packetReader.readInt();
									if (M.claimIndex >= savedCount
											|| M.claimIndex >= M.claimed.length) {
										M.claimIndex = 0;
									}
									for (int n3 = 0; n3 < savedCount; ++n3) {
										M.claimed[n3] = packetReader.readBoolean();
									}
									if (savedCount > M.claimed.length) {
										for (int n4 = savedCount - M.claimed.length; n4 > 0; --n4) {
											packetReader.readBoolean();
										}
									}
									for (int n5 = 0; n5 < savedCount; ++n5) {
										M.claimTimes[n5] = packetReader.readLong();
										// Claims older than 30 days become available again.
										if (M.claimed[n5] && System.currentTimeMillis()
												- M.claimTimes[n5] > 2592000000L) {
											M.claimed[n5] = false;
											if (M.allClaimed) {
												M.claimIndex = n5;
												M.allClaimed = false;
											}
										}
									}
									if (savedCount > M.claimed.length) {
										for (int n6 = savedCount - M.claimed.length; n6 > 0; --n6) {
											packetReader.readLong();
										}
									}
									M.subscribed = packetReader.readBoolean();
									M.subscriptionUntil = packetReader.readLong();
									if (M.subscribed
											&& System.currentTimeMillis() - M.subscriptionUntil
													> 2592000000L) {
										M.subscribed = false;
									}
								}
							}
						} else {
							M.lastSmsTime = System.currentTimeMillis();
						}
						packetReader.close();
					} else {
						M.gameStartTime = System.currentTimeMillis();
						M.lastSmsTime = M.gameStartTime;
						this.lastTickTime = M.gameStartTime;
						recordStore.closeRecordStore();
					}
				} catch (Exception ex2) {
					if (recordStore != null) {
						try {
							recordStore.closeRecordStore();
						} catch (Exception ex) {}
					}
				} finally {
					if (recordStore != null) {
						try {
							recordStore.closeRecordStore();
						} catch (Exception ex3) {}
					}
				}
				M.splashScreen.setProgress(25);
				updatePond();
				M.splashScreen.setProgress(30);
				FishFightScreen.applyGraphicsLevel();
				final Aquarium pond = new Aquarium();
				if (Aquarium.decorations.size() == 0) {
					this.resetDecor = true;
					Decoration.catalog[5][0].posX = 57;
					Decoration.catalog[5][0].posY = 52;
					Decoration.catalog[5][4].posX = 74;
					Decoration.catalog[5][4].posY = 42;
					Decoration.catalog[4][1].posX = 151;
					Decoration.catalog[4][1].posY = 42;
					Decoration.catalog[4][0].posX = 39;
					Decoration.catalog[4][0].posY = 232;
					Decoration.catalog[0][4].posX = 110;
					Decoration.catalog[0][4].posY = 248;
					Decoration.catalog[1][2].posX = 94;
					Decoration.catalog[1][2].posY = 215;
					Decoration.catalog[1][0].posX = 125;
					Decoration.catalog[1][0].posY = 227;
					Aquarium.decorations.addElement(Decoration.catalog[5][0]);
					Aquarium.decorations.addElement(Decoration.catalog[5][4]);
					Aquarium.decorations.addElement(Decoration.catalog[4][1]);
					Aquarium.decorations.addElement(Decoration.catalog[4][0]);
					Aquarium.decorations.addElement(Decoration.catalog[0][4]);
					Aquarium.decorations.addElement(Decoration.catalog[1][2]);
					Aquarium.decorations.addElement(Decoration.catalog[1][2]);
					Aquarium.decorations.addElement(Decoration.catalog[1][0]);
				}
				M.splashScreen.setProgress(40);
				final Image background = pond.snapshot();
				pond.release();
				System.gc();
				if (Fish.fishes.size() == 0) {
					for (int n7 = 0; n7 < 3; ++n7) {
						this.resetFish = true;
						Fish.fishes.addElement(new Fish());
					}
				}
				M.splashScreen.setProgress(50);
				M.tankScreen = new TankView(background);
				M.splashScreen.setProgress(60);
				M.tankScreen.setOverlay(PondGameUtils.loadImage("lw"));
				M.splashScreen.setProgress(70);
				M.banner = new Banner();
				M.splashScreen.setProgress(80);
				M.network = new NetworkManager(this);
				M.splashScreen.setProgress(90);
				System.gc();
			} catch (Exception e1) {
				showError(4, e1.getClass().getName());
			} catch (OutOfMemoryError ex4) {
				if (recoverFromMemory()) {
					showError(0, "");
				} else {
					showError(1, "");
				}
				return;
			}
			M.splashScreen.setProgress(100);
			return;
		}
		try {
			if (M.mainScreen != null) {
				M.mainScreen.release();
				M.mainScreen = null;
			}
			if (M.state == 10 || M.state == 11
					|| M.state == 12) {
				M.gameScreen.release();
				M.gameScreen = null;
			}
			else if (M.state == 3 || M.state == 2) {
				for (int n = 0; n < Fish.fishes.size(); ++n) {
					((Fish) Fish.fishes.elementAt(n)).releaseImages();
				}
				if (M.state == 3 && this.nextScreen == 3) {
					M.tankScreen.release(false);
					M.tankScreen = null;
				}
			}
			System.gc();
			switch (this.nextScreen) {
			case 5: {
				M.pondScreen = new Aquarium();
				M.dialogs.setScreens(new Widget[] { M.pondScreen }, 0);
				if (!M.tipsShown[2]) {
					M.tipsShown[2] = true;
					M.state = this.nextScreen;
					M.dialogs.prepareOverlay();
					M.dialogs.showMessage(PondGameUtils.decorTip, new String[] { "Ok" }, false);
				}
				break;
			}
			case 3: {
				final Aquarium pond = new Aquarium();
				final Image background = pond.snapshot();
				pond.release();
				System.gc();
				M.tankScreen = new TankView(background);
				M.dialogs.setScreens(new Widget[] { M.tankScreen }, 0);
				int i = (TankView.mode == 8) ? 3 : TankView.mode;
				if (i + 4 < M.tipsShown.length && !M.tipsShown[i + 4]) {
					TankView.tipVisible = true;
					M.tipsShown[i + 4] = true;
					M.dialogs.prepareOverlay();
					M.dialogs.showMessage(PondGameUtils.helpTexts[i], new String[] { "Ok" }, false);
				}
				break;
			}
			case 10: {
				M.gameScreen = new PairMatchScreen();
				M.dialogs.setScreens(new Widget[] { M.gameScreen }, 0);
				if (PairMatchScreen.lastPlayed == -1L) {
					M.dialogs.prepareOverlay();
					M.dialogs.showMessage("This game is like Pairs you sure know how to play this", new String[] {
							"Ok" }, false);
				}
				break;
			}
			case 11: {
				M.gameScreen = new BlackjackGame();
				M.dialogs.setScreens(new Widget[] { M.gameScreen }, 0);
				if (BlackjackGame.draws == 0 && BlackjackGame.losses == 0
						&& BlackjackGame.wins == 0) {
					M.dialogs.prepareOverlay();
					M.dialogs.showMessage("This is a game of Blackjack. You probably know how to play this", new String[] {
							"Ok" }, false);
				}
				break;
			}
			case 12: {
				M.gameScreen = new NumberHuntScreen();
				M.dialogs.setScreens(new Widget[] { M.gameScreen }, 0);
				if (NumberHuntScreen.lastPlayed == -1L) {
					M.dialogs.prepareOverlay();
					M.dialogs.showMessage("This is a simple digits game. Add up the numbers so it can equal to the top", new String[] {
							"Ok" }, false);
				}
				break;
			}
			case 4: {
				Image background;
				if (M.tankScreen != null) {
					background = M.tankScreen.release(true);
					M.tankScreen = null;
				} else if (M.pondScreen != null) {
					background = M.pondScreen.snapshot();
					M.pondScreen.release();
					M.pondScreen = null;
					if (Config.dithered) {
						background = PondGameUtils.checkerboard(background);
					}
				}
				else {
					if (Config.dithered) {
						background = PondGameUtils.checkerboard(PondGameUtils
								.loadImage(new StringBuffer().append("bck")
										.append(Aquarium.background).toString()));
					}
					else {
						background = PondGameUtils.loadImage(new StringBuffer()
								.append("bck").append(Aquarium.background).toString());
					}
				}
				M.mainScreen = new FishFightScreen(background, this);
				M.dialogs.setScreens(new Widget[] { M.mainScreen }, 0);
				System.currentTimeMillis();
				if (this.firstRun) {
					this.firstRun = false;
					M.dialogs.prepareOverlay();
					showMainMenu(true);
				}
				else if (!checkGameState()
						&& (M.state == 16 || M.state == 17)) {
					return;
				}
				break;
			}
			default:
				break;
			}
			M.state = this.nextScreen;
			MainCanvas.loading = false;
			MainCanvas.inputLocked = false;
		} catch (Exception ex5) {
			if (this.retryAllowed) {
				this.retryAllowed = false;
				this.loadScreenAsync(this.nextScreen);
			} else {
				showError(3, ex5.getClass().getName());
			}
		} catch (OutOfMemoryError ex6) {
			if (recoverFromMemory()) {
				showError(0, ex6.getMessage());
			} else {
				showError(1, ex6.getMessage());
			}
		}
	}

	public final boolean checkGameState() {
		final long now = System.currentTimeMillis();
		if (this.lastTickTime > now) {
			M.state = 16;
			M.dialogs.showMessage("Data w telefonie zosta\u0142a cofni\u0119ta. Prosz\u0119 ustawi\u0107 prawid\u0142ow\u0105 dat\u0119 albo zacz\u0105\u0107 gr\u0119 od nowa.", new String[] {
					"Exit", "Od nowa" }, false);
			MainCanvas.loading = false;
			MainCanvas.inputLocked = false;
			return false;
		}
		if (!M.subscribed && M.subscriptionUntil <= System.currentTimeMillis()) {
			FishFightScreen.smsPending = true;
			M.mainScreen.askSmsConfirm();
			return false;
		}
		if (M.juniorIndex != -1) {
			M.mainScreen.state = 13;
			M.dialogs.prepareOverlay();
			M.dialogs.showWidgets(new Widget[] {
					new TextItem("Hurra!!!", Fonts.regular, 1),
					new MultiLineText(new StringBuffer().append(((Fish) Fish.fishes.elementAt(M.parentIndex)).name).append(" urodzi\u0142a rybk\u0119. Jak chcesz j\u0105 nazwa\u0107?").toString(),
							MainCanvas.textWidth, Fonts.regular) }, new String[] { "Nazwij" }, false);
			return false;
		}
		if (M.pondName.length() <= 0) {
			M.mainScreen.state = 76;
			M.dialogs.prepareOverlay();
			M.dialogs.showMessage("Podaj nazw\u0119 swojego stawu. Mo\u017cesz j\u0105 zmieni\u0107 w ka\u017cdej chwili wchodza\u0107 w \"M\u00f3j staw\" -> Nazwa.", new String[] {
					"Podaj nazw\u0119" }, false);
			return false;
		}
		if (Fish.anyDead()) {
			M.mainScreen.state = 87;
			M.dialogs.prepareOverlay();
			M.dialogs.showMessage("Jedna z rybek umar\u0142a :( Lepiej posprz\u0105tam w stawie!", new String[] {
					"Ok" }, false);
			return false;
		}
		if (now - M.lastSmsTime > 1728000000L) {
			M.state = 17;
			M.dialogs.showMessage("Sprawd\u017a czy jest ju\u017c dost\u0119pna nowa wersja MojejRybki (Mo\u017ce to chwil\u0119 zaj\u0105\u0107, cierpliwo\u015bci! Musisz si\u0119 zgodzi\u0107 na po\u0142aczenie z Internetem)", new String[] {
					"Ok", "Cancel" }, false);
			MainCanvas.loading = false;
			MainCanvas.inputLocked = false;
			return false;
		}
		return true;
	}

	private boolean recoverFromMemory() {
		M.dialogs = null;
		if (M.tankScreen != null) {
			M.tankScreen.release();
		}
		M.tankScreen = null;
		if (M.banner != null) {
			M.banner.release();
		}
		M.banner = null;
		M.network = null;
		System.gc();
		if (M.graphicsLevel > 2) {
			M.graphicsLevel = 2;
		}
		else if (Fish.fishes.size() > 0) {
			// Sell the last fish to free memory.
			M.money += PondGameUtils.fishPrices[((Fish) Fish.fishes.lastElement()).species];
			Fish.fishes.removeElementAt(Fish.fishes.size() - 1);
			saveGame();
			return true;
		}
		saveGame();
		return false;
	}

	private void showError(final int n, final String s) {
		final Alert alert = new Alert("Info", "" + ((n == 0) ? "Jedna z rybek umar\u0142a. To jest dla Ciebie szok. Odpocznij sobie chwilk\u0119!" : "Ustawienia grafiki musia\u0142y zosta\u0107 zmienione. Prosz\u0119 uruchomi\u0107 gr\u0119 jeszcze raz.") + ((s.length() == 0) ? "" : ("\nError: " + s)), null, AlertType.INFO);
		alert.addCommand(new Command("Ok", 4, 0));
		alert.setCommandListener(this);
		alert.setTimeout(-2);
		M.display.setCurrent(alert);
	}

	public static boolean trySpend(final int n) {
		if (M.money >= n) {
			M.money -= n;
			M.totalSpent += (long) n;
			if (M.mainScreen != null) {
				M.mainScreen.updateMoney();
			}
			return true;
		} else {
			M.returnState = M.state;
			M.state = 6;
			M.dialogs.showMessage("You dont have enough money to rate a deal. Use bank",
					new String[] { "Bank", "Innym razem" }, false);
			return false;
		}
	}

	public static void startGame() {
		M.state = 1;
		M.dialogs.setScreens(new Widget[] { M.tankScreen }, 0);
		M.splashScreen = null;
	}

	/** First start accepted: the game's clocks (play time, update check) start now, as for a new save. */
	public static void initFirstRun() {
		M.gameStartTime = System.currentTimeMillis();
		M.lastSmsTime = M.gameStartTime;
	}

	public final void resetGame() {
		try {
			RecordStore.deleteRecordStore(PondGameUtils.photoStoreName);
		} catch (Exception ex) {
		}
		M.money = 500;
		M.fishAcquired = 0;
		M.birthCount = 0;
		M.deathCount = 0;
		M.fishCaught = 0;
		M.pairMatchGames = 0;
		M.blackjackGames = 0;
		M.numberHuntGames = 0;
		M.biggestBlackjackWin = 0;
		M.photosTaken = 0;
		M.trophyAwarded = false;
		M.gameStartTime = System.currentTimeMillis();
		M.totalSpent = 0L;
		for (int i = 0; i < Fish.fishes.size(); ++i) {
			((Fish) Fish.fishes.elementAt(i)).releaseImages();
		}
		Fish.fishes.removeAllElements();
		for (int j = 0; j < Aquarium.decorations.size(); ++j) {
			((Decoration) Aquarium.decorations.elementAt(j)).release();
		}
		Aquarium.decorations.removeAllElements();
		Aquarium.background = 4;
		this.lastTickTime = System.currentTimeMillis();
		for (int k = 0; k < M.foodStock.length; ++k) {
			M.foodStock[k] = 0;
		}
		M.maxAirFilterBought = false;
		M.basicFilterBought = false;
		M.heaterBought = false;
		M.strongRodBought = false;
		M.basicRodBought = false;
		M.betterCameraBought = false;
		M.basicCameraBought = false;
		M.motorboatBought = false;
		M.temperature = 26000;
		M.earthwormCount = 0;
		M.contamination = 0;
		M.achievementLevel = 0;
		for (int l = 0; l < Achievements.table.length; ++l) {
			for (int n2 = 0; n2 < Achievements.table[l].length; ++n2) {
				Achievements.table[l][n2].done = false;
			}
		}
		PairMatchScreen.lastPlayed = -1L;
		PairMatchScreen.level = 0;
		BlackjackGame.lastPlayed = 0L;
		BlackjackGame.wins = 0;
		BlackjackGame.losses = 0;
		BlackjackGame.draws = 0;
		NumberHuntScreen.lastPlayed = -1L;
		NumberHuntScreen.level = 0;
		FishFightScreen.raceStake = -1;
		FishFightScreen.racingFishIndex = -1;
		FishFightScreen.challengeFishIndex = -1;
		FishFightScreen.ownPond = false;
		FishFightScreen.style = 0L;
		FishFightScreen.wonAtHome = 0L;
		FishFightScreen.lostAtHome = 0L;
		FishFightScreen.wonAway = 0L;
		FishFightScreen.lostAway = 0L;
		FishFightScreen.sendEnabled = true;
		FishFightScreen.winnings = 0L;
		FishFightScreen.losses = 0L;
		FishFightScreen.biggestWin = 0L;
		FishFightScreen.biggestDefeat = 0L;
		Fish.lastFishId = 0;
		BlackjackGame.lastReset = System.currentTimeMillis();
		BlackjackGame.gamesToday = 0;
		saveGame();
	}

	public final void saveGame() {
		RecordStore recordStore = null;
		try {
			final ByteArrayWriter byteArrayWriter = new ByteArrayWriter();
			// Placeholder for the record length, filled in below.
			byteArrayWriter.writeInt(0);
			byteArrayWriter.writeInt(6);
			byteArrayWriter.writeInt(M.money);
			byteArrayWriter.writeInt(Aquarium.background);
			byteArrayWriter.writeInt(Aquarium.decorations.size());
			for (int i = 0; i < Aquarium.decorations.size(); ++i) {
				final Decoration decoration = (Decoration) Aquarium.decorations.elementAt(i);
				byteArrayWriter.writeInt(decoration.itemCode);
				byteArrayWriter.writeInt(decoration.posX);
				byteArrayWriter.writeInt(decoration.posY);
				byteArrayWriter.writeInt(decoration.variant);
			}
			byteArrayWriter.writeInt(Fish.fishes.size());
			for (int j = 0; j < Fish.fishes.size(); ++j) {
				final Fish fish = (Fish) Fish.fishes.elementAt(j);
				byteArrayWriter.writeInt(fish.species);
				byteArrayWriter.writeLong(fish.birthTime);
				byteArrayWriter.writeInt(fish.weight);
				byteArrayWriter.writeInt(fish.health());
				byteArrayWriter.writeInt(fish.food());
				byteArrayWriter.writeInt(fish.variant);
				byteArrayWriter.writeBoolean(fish.dead);
				byteArrayWriter.writeBoolean(fish.bornInPond);
				byteArrayWriter.writeLong(fish.lastBreeding);
				byteArrayWriter.writeString(fish.name);
				byteArrayWriter.writeInt(fish.winsHome);
				byteArrayWriter.writeInt(fish.lostHome);
				byteArrayWriter.writeInt(fish.wonAway);
				byteArrayWriter.writeInt(fish.lostAway);
				byteArrayWriter.writeInt(fish.id);
				byteArrayWriter.writeLong(fish.ranking);
			}
			byteArrayWriter.writeLong(this.lastTickTime);
			for (int k = 0; k < M.foodStock.length; ++k) {
				byteArrayWriter.writeInt(M.foodStock[k]);
			}
			byteArrayWriter.writeInt(M.earthwormCount);
			byteArrayWriter.writeBoolean(M.motorboatBought);
			byteArrayWriter.writeBoolean(M.basicCameraBought);
			byteArrayWriter.writeBoolean(M.betterCameraBought);
			byteArrayWriter.writeBoolean(M.basicRodBought);
			byteArrayWriter.writeBoolean(M.strongRodBought);
			byteArrayWriter.writeBoolean(M.heaterBought);
			byteArrayWriter.writeBoolean(M.basicFilterBought);
			byteArrayWriter.writeBoolean(M.maxAirFilterBought);
			byteArrayWriter.writeInt(M.temperature);
			byteArrayWriter.writeInt(M.contamination);
			byteArrayWriter.writeInt(M.achievementLevel);
			for (int l = 0; l < Achievements.table.length; ++l) {
				for (int n = 0; n < Achievements.table[l].length; ++n) {
					byteArrayWriter.writeBoolean(Achievements.table[l][n].done);
				}
			}
			byteArrayWriter.writeInt(PairMatchScreen.level);
			byteArrayWriter.writeLong(PairMatchScreen.lastPlayed);
			byteArrayWriter.writeLong(BlackjackGame.lastPlayed);
			byteArrayWriter.writeInt(BlackjackGame.wins);
			byteArrayWriter.writeInt(BlackjackGame.losses);
			byteArrayWriter.writeInt(BlackjackGame.draws);
			byteArrayWriter.writeBoolean(BlackjackGame.roundActive);
			byteArrayWriter.writeBoolean(BlackjackGame.dealerTurn);
			byteArrayWriter.writeLong(NumberHuntScreen.lastPlayed);
			byteArrayWriter.writeInt(NumberHuntScreen.level);
			byteArrayWriter.writeInt(Aquarium.level5Purchases);
			byteArrayWriter.writeInt(Fish.piranhaMeals);
			byteArrayWriter.writeInt(Aquarium.level8Purchases);
			byteArrayWriter.writeInt(Aquarium.level11Purchases);
			for (int n2 = 0; n2 < M.tipsShown.length; ++n2) {
				byteArrayWriter.writeBoolean(M.tipsShown[n2]);
			}
			byteArrayWriter.writeLong(M.gameStartTime);
			byteArrayWriter.writeInt(M.fishAcquired);
			byteArrayWriter.writeInt(M.birthCount);
			byteArrayWriter.writeInt(M.deathCount);
			byteArrayWriter.writeLong(M.totalSpent);
			byteArrayWriter.writeInt(M.fishCaught);
			byteArrayWriter.writeInt(M.pairMatchGames);
			byteArrayWriter.writeInt(M.numberHuntGames);
			byteArrayWriter.writeInt(M.blackjackGames);
			byteArrayWriter.writeInt(M.biggestBlackjackWin);
			byteArrayWriter.writeInt(M.photosTaken);
			byteArrayWriter.writeInt(M.graphicsLevel);
			byteArrayWriter.writeBoolean(M.trophyAwarded);
			byteArrayWriter.writeLong(M.lastSmsTime);
			byteArrayWriter.writeBoolean(FishFightScreen.loggedIn);
			byteArrayWriter.writeString(FishFightScreen.phoneNumber);
			byteArrayWriter.writeString(FishFightScreen.password);
			byteArrayWriter.writeBoolean(FishFightScreen.playerIsMale);
			byteArrayWriter.writeLong(FishFightScreen.playerBirthDate);
			byteArrayWriter.writeBoolean(FishFightScreen.marketingConsent);
			byteArrayWriter.writeInt(FishFightScreen.pendingFishIndex);
			byteArrayWriter.writeString(M.pondName);
			byteArrayWriter.writeString(FishFightScreen.opponentText);
			byteArrayWriter.writeInt(FishFightScreen.raceStake);
			byteArrayWriter.writeInt(FishFightScreen.racingFishIndex);
			byteArrayWriter.writeBoolean(FishFightScreen.ownPond);
			byteArrayWriter.writeLong(FishFightScreen.style);
			byteArrayWriter.writeLong(FishFightScreen.wonAtHome);
			byteArrayWriter.writeLong(FishFightScreen.lostAtHome);
			byteArrayWriter.writeLong(FishFightScreen.wonAway);
			byteArrayWriter.writeLong(FishFightScreen.lostAway);
			byteArrayWriter.writeLong(FishFightScreen.winnings);
			byteArrayWriter.writeLong(FishFightScreen.losses);
			byteArrayWriter.writeLong(FishFightScreen.biggestWin);
			byteArrayWriter.writeLong(FishFightScreen.biggestDefeat);
			byteArrayWriter.writeInt(Fish.lastFishId);
			byteArrayWriter.writeBoolean(FishFightScreen.sendEnabled);
			byteArrayWriter.writeLong(BlackjackGame.lastReset);
			byteArrayWriter.writeInt(BlackjackGame.gamesToday);
			byteArrayWriter.writeInt(M.claimIndex);
			byteArrayWriter.writeLong(M.claimExpiry);
			byteArrayWriter.writeBoolean(M.allClaimed);
			byteArrayWriter.writeInt(M.claimed.length);
			for (int n3 = 0; n3 < M.claimed.length; ++n3) {
				byteArrayWriter.writeBoolean(M.claimed[n3]);
			}
			for (int n4 = 0; n4 < M.claimTimes.length; ++n4) {
				byteArrayWriter.writeLong(M.claimTimes[n4]);
			}
			byteArrayWriter.writeBoolean(M.subscribed);
			byteArrayWriter.writeLong(M.subscriptionUntil);
			final byte[] bytes = byteArrayWriter.toByteArray();
			System.arraycopy(PondGameUtils.longToBytes((long) (bytes.length - 4), 4), 0, bytes, 0, 4);
			byteArrayWriter.close();
			try {
				RecordStore.deleteRecordStore("DATA");
			} catch (Exception ex) {
			}
			(recordStore = RecordStore.openRecordStore("DATA", true)).addRecord(bytes, 0, bytes.length);
			recordStore.closeRecordStore();
		} catch (Exception ex2) {
			if (recordStore != null) {
				try {
					recordStore.closeRecordStore();
				} catch (Exception ex3) {
				}
			}
		} catch (OutOfMemoryError outOfMemoryError) {
			if (recordStore != null) {
				try {
					recordStore.closeRecordStore();
				} catch (Exception ex4) {
				}
			}
		} finally {
			if (recordStore != null) {
				try {
					recordStore.closeRecordStore();
				} catch (Exception ex5) {
				}
			}
		}
	}

	/**
	 * Simulates the pond in 10-minute steps up to the current time.
	 */
	public final void updatePond() {
		int i = 0;
		while (System.currentTimeMillis() - this.lastTickTime >= 600000L) {
			M.contamination += ((M.maxAirFilterBought ? (Fish.fishes.size() * 10) : (M.basicFilterBought ? (Fish.fishes.size() * 25) : (Fish.fishes.size() * 50))) + PondGameUtils.randomInt(20));
			M.temperature += PondGameUtils.randomInt(101 + M.contamination / 1000) - 50;
			if (M.temperature >= 100000) {
				M.temperature = 100000;
			}
			if (M.contamination > 100000) {
				M.contamination = 100000;
			}
			final int n = Math.abs(26000 - M.temperature) / 10;
			for (i = 0; i < Fish.fishes.size(); ++i) {
				final Fish fish = (Fish) Fish.fishes.elementAt(i);
				if (!fish.dead) {
					int c = fish.weight;
					if (c > 800000) {
						c = 800000;
					}
					fish.adjustFood(-(c / 144 / 10 + PondGameUtils.randomInt(300)));
					final int n2 = -(Math.max(80000 - fish.health(), 0) / 250 + ((M.contamination >= 300) ? (10 + PondGameUtils.randomInt(M.contamination / 300)) : 0) + n);
					fish.adjustHealth(n2);
					if (fish.health() < -15000) {
						M.contamination += 15000;
						++M.deathCount;
						fish.setDead(true);
					}
					if (!fish.dead && fish.food() < -15000) {
						M.contamination += 15000;
						++M.deathCount;
						fish.setDead(true);
					}
					if (System.currentTimeMillis() - fish.birthTime > Fish.speciesStats[fish.species][0] && PondGameUtils.randomInt(50) == 10) {
						fish.setDead(true);
					}
					final long n3 = Fish.speciesStats[fish.species][0] / 86400000L * 144L;
					final int n4 = (int)(Fish.speciesStats[fish.species][1] / n3);
					fish.grow(fish.health() * n4 / 100000);
					if (System.currentTimeMillis() - fish.lastBreeding > 432000000L && fish.weight > 600000 && M.juniorIndex == -1) {
						final int n5 = 300000 - fish.health() - fish.food() - (100000 - M.contamination);
						final int randomInt = PondGameUtils.randomInt(n5);
						if (randomInt > (n5 >> 1) && randomInt < (n5 >> 1) + (n5 >> 2) && Fish.fishes.size() < 7) {
							if (M.achievementLevel == 4) {
								Achievements.table[4][3].done = true;
							}
							synchronized (M.dialogs) {
								M.parentIndex = i;
								++M.fishAcquired;
								++M.birthCount;
								fish.lastBreeding = System.currentTimeMillis();
								final Fish junior = new Fish(fish.species, fish.variant);
								junior.name = fish.name + " junior";
								junior.bornInPond = true;
								Fish.fishes.addElement(junior);
								M.juniorIndex = Fish.fishes.size() - 1;
							}
						}
					}
				}
			}
			this.lastTickTime += 600000L;
		}
		for (i = 0; i < Fish.fishes.size(); ++i) {
			((Fish) Fish.fishes.elementAt(i)).updateState();
		}
	}

	public void commandAction(final Command command, final Displayable displayable) {
		notifyDestroyed();
	}
}
