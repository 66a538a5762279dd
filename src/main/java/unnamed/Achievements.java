package unnamed;

// One task of the task table. table[level][task]: levels 0..11, shown as level+1.
// The shape is part of the save format (M saves every cell's done flag in order).
public final class Achievements {

    public static final Achievements[][] table = new Achievements[][]{
            {
                    new Achievements("Place a Starfish", "Buy a Starfish (Laying the bottom, Shells) and place it at the bottom of the pond.", "i301"),
                    new Achievements("Buy a fish", "Buy a fish in the Shop and give it a name."),
                    new Achievements("Feed the fish", "Give the fish Natural Food or Food Special (My pond, Karmienie)."),
                    new Achievements("Play with the fish", "Start the Fun mode in My pond and make some waves for the fish."),
                    new Achievements("Swim as a fish", "Start the Fish mode in My pond and swim around the pond as one of the fish.")
            },
            {
                    new Achievements("Grow a fish to 330 g", "Look after a fish until it weighs more than 330 g."),
                    new Achievements("Couples: level 1", "Pass the first level of Couples (Game)."),
                    new Achievements("Give vitamins", "Give the fish Vitamins. They make the fish stronger."),
                    new Achievements("Digits: level 1", "Pass the first level of Digits (Game).")
            },
            {
                    new Achievements("Take a photo", "Buy a camera in the Shop and take a photo of the pond in the Photos mode.")
            },
            {
                    new Achievements("Catch a fish", "Buy a rod and bait, then catch a fish in the Hunting mode."),
                    new Achievements("Couples: 6 levels", "Pass 6 levels of Couples."),
                    new Achievements("Place a Sand Castle", "Buy a Sand Castle (Laying the bottom, Buildings) and place it in the pond.", "i404"),
                    new Achievements("Digits: 5 levels", "Pass 5 levels of Digits.")
            },
            {
                    new Achievements("Place a Crystal", "Buy a Crystal (Laying the bottom, Rocks) and place it in the pond.", "i104"),
                    new Achievements("Give medicine", "Give the fish Drugs. Sick fish get better."),
                    new Achievements("Clean the tank", "Clean the water of the pond (Clean the tank)."),
                    new Achievements("A new fish is born", "Keep a fish over 600 g healthy and well fed until it has a young one.")
            },
            {
                    new Achievements("Ride the motorboat", "Buy the motorboat and start the Motorboat mode."),
                    new Achievements("Grow a fish to 1.2 kg", "Look after a fish until it weighs more than 1.2 kg."),
                    new Achievements("Couples: 10 levels", "Pass 10 levels of Couples."),
                    new Achievements("Add 5 new objects", "Buy 5 new objects for the pond (Laying the bottom, Add new object).")
            },
            {
                    new Achievements("Feed the piranha", "Let the piranha eat another fish in the Piranha mode."),
                    new Achievements("Keep a fish 23 days", "Keep a fish alive for 23 days."),
                    new Achievements("Digits: 10 levels", "Pass 10 levels of Digits."),
                    new Achievements("Set the temperature", "Buy the heater and change the water temperature."),
                    new Achievements("Buy a piranha", "Buy a piranha in the Shop.")
            },
            {
                    new Achievements("Change the substrate", "Lay a new substrate on the bottom (Laying the bottom, Change substrate)."),
                    new Achievements("Piranha dinner", "Let the piranha eat 3 fish in the Piranha mode."),
                    new Achievements("Couples: 15 levels", "Pass 15 levels of Couples."),
                    new Achievements("All the shells", "Place every kind of shell in the pond: Starfish, Scallop, Shell, Prickly and Zakr\u0119cona.", "i303")
            },
            {
                    new Achievements("Digits: 15 levels", "Pass 15 levels of Digits."),
                    new Achievements("Keep a piranha", "Keep a piranha in the pond."),
                    new Achievements("Catch a big fish", "Catch a fish heavier than 800 g. Only the York Turbo rod holds it."),
                    new Achievements("Yellow pond", "Make the pond yellow: lay the Sand substrate and buy 5 objects.")
            },
            {
                    new Achievements("Couples: 18 levels", "Pass 18 levels of Couples."),
                    new Achievements("Digits: 19 levels", "Pass 19 levels of Digits."),
                    new Achievements("Grow a fish to 2 kg", "Look after a fish until it weighs more than 2 kg.")
            },
            {
                    new Achievements("Take 10 photos", "Take 10 photos of the pond in the Photos mode."),
                    new Achievements("Save 20000 z\u0142", "Have 20000 z\u0142 or more.")
            },
            {
                    new Achievements("Couples: 19 levels", "Pass 19 levels of Couples."),
                    new Achievements("Digits: 23 levels", "Pass 23 levels of Digits."),
                    new Achievements("Catch 10 fish", "Catch 10 fish in the Hunting mode."),
                    new Achievements("Green pond", "Make the pond green: lay the Algae substrate and buy 5 objects.")
            }
    };

    public boolean done;
    public String title;
    public String description;
    public boolean hasIcon;
    public String iconName;

    public Achievements(String title, String description) {
        this.title = title;
        this.description = description;
    }

    // a task shown with an icon, e.g. "i301" (the object with code 301)
    public Achievements(String title, String description, String iconName) {
        this(title, description);
        this.hasIcon = true;
        this.iconName = iconName;
    }
}
