/*
 * Stand-in for the game server: the arcade emulator running Asteroids, which can't be had here.
 * It is a plain game of its own, just enough to let the bot run and be seen. It speaks the UDP
 * protocol of shared/protocol.md: it answers each 8-byte key packet ("ctmame", keys, ping) with one
 * 1026-byte frame of vector RAM, one game step per packet, and applies a packet's keys one packet
 * late. Ship, asteroids, shots and a saucer follow the game facts of that page; a seed makes a run
 * repeatable. Every 1000 frames and when it stops it prints one line of counts.
 *
 * Start: java stubs/GameServer.java [--seed N] [--frames N] [--port N]
 */
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class GameServer {
    static final int W = 8192, H = 6144, Y0 = 1024; // the playfield in 1/8 px
    static final int[] RADIUS = {132, 72, 42}; // big, medium, small asteroid
    static final int[] SCALE = {0, 15, 14};
    static final int[] SPEED = {12, 18, 24};
    static final int[] SCORE = {20, 50, 100};
    static final int[] SHAPE = {0x8F3, 0x8FF, 0x90D, 0x91A};
    static final int SHIP_RADIUS = 80, SHOT_LIFE = 68, SAUCER_BIG = 88, SAUCER_SMALL = 56;
    static final int[][] Q = {{1536, 0}, {1528, 152}, {1504, 296}, {1472, 440}, {1416, 584}, {1360, 720},
            {1280, 856}, {1192, 976}, {1088, 1088}};

    static class Thing {
        int x, y, vx, vy, size, shape, life;

        Thing(int x, int y, int vx, int vy) {
            this.x = x;
            this.y = y;
            this.vx = vx;
            this.vy = vy;
        }

        void move() {
            x += vx;
            y += vy;
            wrap();
            life--;
        }

        void wrap() {
            x = Math.floorMod(x, W);
            y = Y0 + Math.floorMod(y - Y0, H);
        }

        boolean hits(int ox, int oy, int radius) {
            long dx = Math.abs(x - ox), dy = Math.abs(y - oy);
            dx = Math.min(dx, W - dx);
            dy = Math.min(dy, H - dy);
            return dx * dx + dy * dy < (long) radius * radius;
        }
    }

    final Random rnd;
    final List<Thing> asteroids = new ArrayList<>(), shipShots = new ArrayList<>(), saucerShots = new ArrayList<>();
    Thing saucer;
    boolean playing, shipVisible, smallSaucer;
    double shipX, shipY, shipVx, shipVy;
    int frame, dir, lives, wave, lastKeys, respawnTimer, hyperTimer, waveTimer, saucerTimer, courseTimer, saucerFireTimer;
    int score, shotsFired, asteroidsHit, saucersHit, shipsLost, hyperJumps, gamesStarted;

    GameServer(long seed) {
        rnd = new Random(seed);
        newWave(4);
    }

    int speed(int max) {
        int v = 3 + rnd.nextInt(max - 2);
        return rnd.nextBoolean() ? v : -v;
    }

    void newWave(int count) {
        asteroids.clear();
        for (int i = 0; i < count; i++) {
            // away from the middle, where the ship starts
            Thing a = new Thing(rnd.nextInt(W), Y0 + rnd.nextInt(H), speed(SPEED[0]), speed(SPEED[0]));
            if (Math.abs(a.x - W / 2) < 2000) a.x = Math.floorMod(a.x + W / 2, W);
            a.shape = rnd.nextInt(4);
            asteroids.add(a);
        }
    }

    void split(Thing a) {
        asteroids.remove(a);
        if (a.size == 2) return;
        for (int i = 0; i < 2; i++) {
            Thing c = new Thing(a.x, a.y, speed(SPEED[a.size + 1]), speed(SPEED[a.size + 1]));
            c.size = a.size + 1;
            c.shape = rnd.nextInt(4);
            asteroids.add(c);
        }
    }

    static int[] shotVelocity(int d) {
        double t = 2 * Math.PI * d / 256;
        return new int[] {(int) Math.round(127 * Math.cos(t)) >> 1, (int) Math.round(127 * Math.sin(t)) >> 1};
    }

    void placeShip(int x, int y) {
        shipVisible = true;
        shipX = x;
        shipY = y;
        shipVx = 0;
        shipVy = 0;
    }

    void loseShip() {
        shipVisible = false;
        shipsLost++;
        lives--;
        if (lives > 0) respawnTimer = 90;
        else playing = false;
    }

    /** One game step, with the keys of the packet held back. */
    void step(int keys) {
        frame++;
        boolean fire = (keys & 0x02) != 0 && (lastKeys & 0x02) == 0;
        lastKeys = keys;
        if (!playing && (keys & 0x20) != 0) {
            playing = true;
            gamesStarted++;
            lives = 3;
            wave = 4;
            dir = 0;
            newWave(wave);
            saucerTimer = 600 + rnd.nextInt(900);
            placeShip(W / 2, Y0 + H / 2);
        }
        if (shipVisible) {
            if ((keys & 0x10) != 0) dir = (dir + 3) & 255;
            if ((keys & 0x08) != 0) dir = (dir - 3) & 255;
            if ((keys & 0x04) != 0) {
                shipVx += 0.5 * Math.cos(2 * Math.PI * dir / 256);
                shipVy += 0.5 * Math.sin(2 * Math.PI * dir / 256);
            }
            shipVx *= 0.98;
            shipVy *= 0.98;
            shipX = ((shipX + shipVx) % W + W) % W;
            shipY = Y0 + ((shipY + shipVy - Y0) % H + H) % H;
        }
        for (Thing t : asteroids) t.move();
        for (List<Thing> shots : List.of(shipShots, saucerShots)) {
            for (Iterator<Thing> it = shots.iterator(); it.hasNext();) {
                Thing s = it.next();
                s.move();
                if (s.life <= 0) it.remove();
            }
        }
        if (shipVisible && fire && shipShots.size() < 4) {
            int[] v = shotVelocity(dir);
            Thing s = new Thing((int) shipX + (5 * v[0] >> 1), (int) shipY + (5 * v[1] >> 1), v[0], v[1]);
            s.wrap();
            s.life = SHOT_LIFE;
            shipShots.add(s);
            shotsFired++;
        }
        // A jump here always brings the ship back after 40 steps at a random spot, unlike the
        // arcade game, where the ship can be destroyed on its return.
        if (shipVisible && (keys & 0x01) != 0) {
            shipVisible = false;
            hyperTimer = 40;
            hyperJumps++;
        }
        stepSaucer();
        collide();
        if (playing && !shipVisible && hyperTimer > 0 && --hyperTimer == 0)
            placeShip(rnd.nextInt(1024) * 8, Y0 + rnd.nextInt(768) * 8);
        if (playing && !shipVisible && respawnTimer > 0 && --respawnTimer <= 0) {
            respawnTimer = 1; // waits until the middle is clear
            boolean clear = true;
            for (Thing a : asteroids) clear &= !a.hits(W / 2, Y0 + H / 2, 1500);
            if (clear) {
                respawnTimer = 0;
                dir = 0;
                placeShip(W / 2, Y0 + H / 2);
            }
        }
        if (asteroids.isEmpty() && ++waveTimer > 60) {
            waveTimer = 0;
            wave = Math.min(wave + 2, 11);
            newWave(Math.max(wave, 4));
        }
    }

    void stepSaucer() {
        if (saucer == null) {
            if (!playing || --saucerTimer > 0) return;
            smallSaucer = rnd.nextInt(3) == 0;
            int vx = smallSaucer ? 24 : 16; // whole pixels per frame
            boolean fromLeft = rnd.nextBoolean();
            saucer = new Thing(fromLeft ? 0 : W - 8, Y0 + rnd.nextInt(768) * 8, fromLeft ? vx : -vx, 0);
            saucer.life = W / vx;
            courseTimer = 48;
            saucerFireTimer = 30;
            return;
        }
        saucer.move();
        if (saucer.life <= 0) {
            saucer = null;
            saucerTimer = 600 + rnd.nextInt(900);
            return;
        }
        if (--courseTimer == 0) {
            courseTimer = 48 + rnd.nextInt(80);
            saucer.vy = (rnd.nextInt(3) - 1) * 8;
        }
        if (--saucerFireTimer <= 0 && saucerShots.size() < 2) {
            saucerFireTimer = 30 + rnd.nextInt(30);
            // the small saucer aims at the ship
            int d = smallSaucer && shipVisible
                    ? (int) Math.round(Math.atan2(shipY - saucer.y, shipX - saucer.x) * 128 / Math.PI) & 255
                    : rnd.nextInt(256);
            int[] v = shotVelocity(d);
            Thing s = new Thing(saucer.x, saucer.y, v[0], v[1]);
            s.life = SHOT_LIFE;
            saucerShots.add(s);
        }
    }

    void collide() {
        for (Iterator<Thing> it = shipShots.iterator(); it.hasNext();) {
            Thing s = it.next();
            for (Thing a : asteroids) {
                if (s.hits(a.x, a.y, RADIUS[a.size] + 1)) {
                    it.remove();
                    split(a);
                    asteroidsHit++;
                    // Points never earn an extra ship here, unlike the arcade game, which adds one
                    // every 10000 points.
                    if (playing) score += SCORE[a.size];
                    s = null;
                    break;
                }
            }
            if (s != null && saucer != null && s.hits(saucer.x, saucer.y, saucerRadius() + 1)) {
                it.remove();
                saucer = null;
                saucersHit++;
                score += smallSaucer ? 1000 : 200;
                saucerTimer = 600 + rnd.nextInt(900);
            }
        }
        if (!shipVisible) return;
        int sx = (int) shipX, sy = (int) shipY;
        for (Thing a : asteroids) {
            if (a.hits(sx, sy, RADIUS[a.size] + SHIP_RADIUS)) {
                split(a);
                loseShip();
                return;
            }
        }
        if (saucer != null && saucer.hits(sx, sy, saucerRadius() + SHIP_RADIUS)) {
            saucer = null;
            saucerTimer = 600 + rnd.nextInt(900);
            loseShip();
            return;
        }
        for (Iterator<Thing> it = saucerShots.iterator(); it.hasNext();) {
            if (it.next().hits(sx, sy, SHIP_RADIUS + 1)) {
                it.remove();
                loseShip();
                return;
            }
        }
    }

    int saucerRadius() {
        return smallSaucer ? SAUCER_SMALL : SAUCER_BIG;
    }

    /** The frame: vector RAM as the protocol page lays it out, the frame number and the ping. */
    byte[] frame(byte ping) {
        int[] ram = new int[512];
        int n = 0;
        ram[n++] = 0xE001;
        for (Thing a : asteroids) {
            n = labs(ram, n, a.x / 8, a.y / 8, SCALE[a.size]);
            ram[n++] = 0xC000 | SHAPE[a.shape];
        }
        if (saucer != null) {
            n = labs(ram, n, saucer.x / 8, saucer.y / 8, smallSaucer ? 14 : 15);
            ram[n++] = 0xC000 | 0x929;
        }
        if (shipVisible) {
            int[] o = orientation(dir);
            // two vectors whose difference is the orientation, each with dx and dy not 0
            n = labs(ram, n, (int) shipX / 8, (int) shipY / 8, 0);
            n = vctr(ram, n, 6, 12, o[0] / 2 + 1, o[1] / 2 + 1);
            n = vctr(ram, n, 6, 12, -o[0] / 2 + 1, -o[1] / 2 + 1);
        }
        for (List<Thing> shots : List.of(shipShots, saucerShots)) {
            for (Thing s : shots) {
                n = labs(ram, n, s.x / 8, s.y / 8, 0);
                n = vctr(ram, n, 7, 15, 0, 0);
            }
        }
        for (int i = 0; i < lives && playing; i++) {
            n = labs(ram, n, 100 + 20 * i, 850, 0);
            ram[n++] = 0xC000 | 0xA6D; // the lives icon, which the bot does not read
        }
        ram[n] = 0xB000;
        byte[] data = new byte[1026];
        for (int i = 0; i < 512; i++) {
            data[2 * i] = (byte) ram[i];
            data[2 * i + 1] = (byte) (ram[i] >> 8);
        }
        data[1024] = (byte) frame;
        data[1025] = ping;
        return data;
    }

    static int labs(int[] ram, int n, int x, int y, int scale) {
        ram[n] = 0xA000 | y & 0x3FF;
        ram[n + 1] = scale << 12 | x & 0x3FF;
        return n + 2;
    }

    static int vctr(int[] ram, int n, int opcode, int brightness, int dx, int dy) {
        ram[n] = opcode << 12 | (dy < 0 ? 0x400 : 0) | Math.abs(dy);
        ram[n + 1] = brightness << 12 | (dx < 0 ? 0x400 : 0) | Math.abs(dx);
        return n + 2;
    }

    /** The ship as drawn for direction d, from the quadrant values. */
    static int[] orientation(int d) {
        int[][] q = new int[17][];
        for (int i = 0; i < 9; i++) {
            q[i] = Q[i];
            q[16 - i] = new int[] {Q[i][1], Q[i][0]};
        }
        if (d < 64) return q[d >> 2];
        if (d < 128) return new int[] {-q[(128 - d) >> 2][0], q[(128 - d) >> 2][1]};
        if (d < 192) return new int[] {-q[(d - 128) >> 2][0], -q[(d - 128) >> 2][1]};
        return new int[] {q[(256 - d) >> 2][0], -q[(256 - d) >> 2][1]};
    }

    String counts() {
        return "frame " + frame + ", score " + score + ", shots fired " + shotsFired + ", asteroids hit " + asteroidsHit
                + ", saucers hit " + saucersHit + ", ships lost " + shipsLost + ", hyperspace jumps " + hyperJumps
                + ", games started " + gamesStarted;
    }

    public static void main(String[] args) throws Exception {
        long seed = 1;
        int frames = Integer.MAX_VALUE, port = 1979;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--seed")) seed = Long.parseLong(args[i + 1]);
            else if (args[i].equals("--frames")) frames = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            else throw new IllegalArgumentException("usage: java stubs/GameServer.java [--seed N] [--frames N] [--port N]");
        }
        GameServer game = new GameServer(seed);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println(game.counts())));
        try (DatagramSocket socket = new DatagramSocket(port, InetAddress.getLoopbackAddress())) {
            System.out.println("stand-in game server on UDP " + socket.getLocalSocketAddress() + ", seed " + seed);
            byte[] buf = new byte[64];
            int heldKeys = 0;
            while (game.frame < frames) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                if (p.getLength() != 8 || !new String(buf, 0, 6, "US-ASCII").equals("ctmame")) continue;
                game.step(heldKeys);
                heldKeys = buf[6] & 0xFF;
                byte[] data = game.frame(buf[7]);
                socket.send(new DatagramPacket(data, data.length, p.getSocketAddress()));
                if (game.frame % 1000 == 0 && game.frame < frames) System.out.println(game.counts());
            }
        }
    }
}
