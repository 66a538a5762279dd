package unnamed;

// A fish seen over the network: a ranking row, a duel, a challenger, or a fight kept in AQUARIUM_HISTORY.
public class FightRecord {

    public boolean won;
    public boolean away;
    public String contact;
    public String pondName;
    public String name;
    public String rivalText;
    public String lastDigits;
    public long style;
    public long rank;
    public long birthDate;
    public long matchDate;
    public int genre;
    public int colour;
    public int weight;
    public int winsHome;
    public int lostHome;
    public int wonAway;
    public int lostAway;
    public int fightCount;
    public int stake;
    public int challengeRank;
    public int status;
    public Side side;

    // reads one AQUARIUM_HISTORY entry, in the order FishFightScreen writes it
    public void readFrom(PacketReader in) {
        won = in.readBoolean();
        contact = in.readString();
        matchDate = in.readLong();
        weight = in.readInt();
        style = in.readLong();
        pondName = in.readString();
        name = in.readString();
        genre = in.readInt();
        colour = in.readInt();
        birthDate = in.readLong();
        winsHome = in.readInt();
        lostHome = in.readInt();
        wonAway = in.readInt();
        lostAway = in.readInt();
        rivalText = in.readString();
        away = in.readBoolean();
        stake = in.readInt();
    }
}
