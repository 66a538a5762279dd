/*
 * Starts the stand-in game server (GameServer, in place of the game's online server) on this machine and the game in
 * MicroEmulator's window, with the JVM's HTTP proxy setting pointing the game's fixed hosts at the stand-in.
 */
package standin;

public final class Play {

    public static void main(String[] args) throws Exception {
        GameServer.startAsProxy();
        org.microemu.app.Main.main(new String[] {"--resizableDevice", "240", "320", "pl.calmetix.rybka.M"});
    }
}
