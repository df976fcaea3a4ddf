/**
 * Player state, advanced one tick per update call; positions are in pixels and map tiles are 16
 * pixels square.
 */
public final class Player2 {

    public int x = 0;
    public int y = 0;

    public int dx;
    public int dy;
    public int standDir;
    public boolean standing;
    public byte toggleFrame;
    public byte state;
    public byte pose;
    public byte walkTimer;
    public int stepCounter;
    public int bottomLimit;
    public int topLimit;
    public int killY;
    public int rightLimit;
    public int frameTimer;
    public int damageTimer;
    public int effectiveHp;
    public int operWear;
    public boolean invulnerable;
    public int respawnTimer;
    public int animFrame = 0;
    public int frameDelay = 3;
    public int togTimer = 0;
    public int animTimer;

    public void init(int x, int y) {
        this.x = x;
        this.y = y;
        this.setPose(0);
        this.standDir = -1;
        this.damageTimer = 100;
        this.effectiveHp = 0;
        this.respawnTimer = 3;
        this.stepCounter = 0;
        this.topLimit = 5000;
        this.bottomLimit = 10000;
        this.killY = 15000;
        this.rightLimit = 100;
        this.frameTimer = 15;
        this.state = 0;
    }

    /**
     * Every pose change restarts walkTimer at 5, which update counts down to 0.
     */
    public void setPose(int i) {
        pose = (byte) i;
        walkTimer = 5;
    }

    /**
     * Always adds one base sprite (pose 0, 1, or 2 for anything higher), then stacks more as pose
     * rises; pose 4 gives five sprites.
     */
    public void draw(ObjectList el) {
        Sprite spr;
        if (pose == 0) {
            (spr = new Sprite()).init(0, 0, this.x, this.y + 12, this.standDir, this.dy);
            el.add(spr);
        } else if (pose == 1) {
            (spr = new Sprite()).init(0, 1, this.x, this.y + 12, this.standDir, this.dy);
            el.add(spr);
        } else {
            (spr = new Sprite()).init(0, 2, this.x, this.y + 12, this.standDir, this.dy);
            el.add(spr);
        }
        if (pose > 1) {
            (spr = new Sprite()).init(0, 2, this.x, this.y + 12, this.standDir, -1);
            el.add(spr);
            (spr = new Sprite()).init(0, 2, this.x, this.y + 12, this.standDir, 1);
            el.add(spr);
        }
        if (pose > 2) {
            (spr = new Sprite()).init(0, 0, this.x, this.y + 12, -this.standDir, 0);
            el.add(spr);
        }
        if (pose > 3) {
            (spr = new Sprite()).init(0, 3, this.x, this.y + 12, this.standDir, -1);
            el.add(spr);
        }
        // Re-applying the same pose restarts walkTimer, so it only runs down between draw calls.
        setPose(pose);
    }

    /**
     * Respawn at the fixed spot 128, 216 with motion cleared.
     */
    public void toc() {
        dy = 0;
        dx = 0;
        rightLimit = 100;
        frameDelay = 0;
        animFrame = 24;
        standing = false;
        operWear = 5;
        invulnerable = true;
        this.x = 128;
        this.y = 216;
        state = 0;
    }

    /**
     * Counts down only while operWear is 0; entering state 2 costs one respawnTimer and starts a
     * 25-tick countdown.
     */
    public void tim() {
        if (operWear == 0 && state != 2) {
            damageTimer--;
            if (damageTimer <= 0) {
                respawnTimer--;
                state = 2;
                animTimer = 25;
            }
        }
    }

    public void update(TileMap map) {
        int newX;
        // Tile under the player's middle, probed at the next y; x of 100 gives (112 >> 4) = 7.
        int tileX = x + 12 >> 4;
        int tileY = y + dy + 9 >> 4;
        // While in state 2 nothing else moves; when animTimer runs out the player respawns with
        // damageTimer back at 100.
        if (state == 2) {
            animTimer--;
            if (animTimer <= 0) {
                toc();
                damageTimer = 100;
                return;
            }
        } else {
            // Once respawnTimer is below zero the player stays frozen.
            if (respawnTimer < 0) {
                return;
            }
            if (dx < 0) {
                standDir = -1;
                togTimer = 0;
            }
            if (dx > 0) {
                standDir = 1;
                togTimer = 25;
            }
            // dy climbs one per tick toward 0, so a dy of -8 rises for eight ticks.
            if (dy < 0) {
                dy++;
                standing = false;
            } else if (y >= 0 && map.tiles[tileX][tileY + 1] != 0) {
                if (y >= 0) {
                    standing = true;
                    dy = 0;
                    // Snaps onto the tile top; tileY of 10 puts y at 176 - 25 = 151.
                    y = (tileY + 1 << 4) - 25;
                }
            } else {
                standing = false;
                // Falling speed is capped at 12 pixels per tick.
                if (dy < 12) {
                    dy++;
                }
            }
            newX = x + dx;
            y += dy;
            x = newX;
            if (x < 2) {
                x = 2;
            }
            if (x > 236) {
                x = 236;
            }
            switch (state) {
                case 1:
                    frameDelay--;
                    if (frameDelay <= 0) {
                        frameDelay = 3;
                        animFrame += 24;
                        // Leaves state 1 only once toggleFrame reaches 72.
                        if (toggleFrame >= 72) {
                            toggleFrame = 0;
                            state = 0;
                        }
                    }
                    break;
                default:
                    // In the air the frame stays at 72; walking steps 0, 24, 48 every three ticks
                    // and wraps at 72.
                    if (!standing) {
                        animFrame = 72;
                    } else {
                        if (dx != 0) {
                            frameDelay--;
                            if (frameDelay <= 0) {
                                frameDelay = 3;
                                animFrame += 24;
                            }
                        }
                        if (animFrame >= 72) {
                            animFrame = 0;
                        }
                    }
                    break;
            }
            // the shown value follows the real one step by step
            if (effectiveHp < damageTimer) {
                effectiveHp++;
            }
            if (effectiveHp > damageTimer) {
                effectiveHp--;
            }
            // A 21-tick cycle: each costs one operWear and one rightLimit; once rightLimit is
            // spent, damageTimer drops to 1 and tim ends the life at once if operWear is 0.
            if (frameTimer > 0) {
                frameTimer--;
            } else {
                frameTimer = 20;
                if (operWear > 0) {
                    operWear--;
                }
                if (rightLimit > 0) {
                    rightLimit--;
                } else {
                    damageTimer = 1;
                    tim();
                }
            }
            if (walkTimer > 0) {
                walkTimer--;
            }
        }
    }
}
