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
    public byte weaponLevel;
    public byte shotTimer;
    public int score;
    public int powerDropScore;
    public int healthDropScore;
    public int lifeDropScore;
    public int timeLeft;
    public int frameTimer;
    public int health;
    public int shownHealth;
    public int shieldTimer;
    public boolean invulnerable;
    public int lifeCount;
    public int animFrame = 0;
    public int frameDelay = 3;
    public int facingOffset = 0;
    public int deathTimer;

    public void init(int x, int y) {
        this.x = x;
        this.y = y;
        this.setWeaponLevel(0);
        this.standDir = -1;
        this.health = 100;
        this.shownHealth = 0;
        this.lifeCount = 3;
        this.score = 0;
        this.healthDropScore = 5000;
        this.powerDropScore = 10000;
        this.lifeDropScore = 15000;
        this.timeLeft = 100;
        this.frameTimer = 15;
        this.state = 0;
    }

    /**
     * Every weaponLevel change restarts shotTimer at 5, which update counts down to 0.
     */
    public void setWeaponLevel(int i) {
        weaponLevel = (byte) i;
        shotTimer = 5;
    }

    /**
     * Always adds one base shot (type 0, 1, or 2 for any higher weaponLevel), then stacks more as
     * the level rises; level 4 gives five shots.
     */
    public void shoot(ObjectList shots) {
        Sprite spr;
        if (weaponLevel == 0) {
            (spr = new Sprite()).init(0, 0, this.x, this.y + 12, this.standDir, this.dy);
            shots.add(spr);
        } else if (weaponLevel == 1) {
            (spr = new Sprite()).init(0, 1, this.x, this.y + 12, this.standDir, this.dy);
            shots.add(spr);
        } else {
            (spr = new Sprite()).init(0, 2, this.x, this.y + 12, this.standDir, this.dy);
            shots.add(spr);
        }
        if (weaponLevel > 1) {
            (spr = new Sprite()).init(0, 2, this.x, this.y + 12, this.standDir, -1);
            shots.add(spr);
            (spr = new Sprite()).init(0, 2, this.x, this.y + 12, this.standDir, 1);
            shots.add(spr);
        }
        if (weaponLevel > 2) {
            (spr = new Sprite()).init(0, 0, this.x, this.y + 12, -this.standDir, 0);
            shots.add(spr);
        }
        if (weaponLevel > 3) {
            (spr = new Sprite()).init(0, 3, this.x, this.y + 12, this.standDir, -1);
            shots.add(spr);
        }
        // Re-applying the same level restarts shotTimer, so it only runs down between shoot calls.
        setWeaponLevel(weaponLevel);
    }

    /**
     * Respawn at the fixed spot 128, 216 with motion cleared.
     */
    public void respawn() {
        dy = 0;
        dx = 0;
        timeLeft = 100;
        frameDelay = 0;
        animFrame = 24;
        standing = false;
        shieldTimer = 5;
        invulnerable = true;
        this.x = 128;
        this.y = 216;
        state = 0;
    }

    /**
     * Counts down only while shieldTimer is 0; entering state 2 costs one life and starts a
     * 25-tick countdown.
     */
    public void hit() {
        if (shieldTimer == 0 && state != 2) {
            health--;
            if (health <= 0) {
                lifeCount--;
                state = 2;
                deathTimer = 25;
            }
        }
    }

    public void update(TileMap map) {
        // Tile under the player's middle, probed at the next y; x of 100 gives (112 >> 4) = 7.
        int tileX = x + 12 >> 4;
        int tileY = y + dy + 9 >> 4;
        // While in state 2 nothing else moves; when deathTimer runs out the player respawns with
        // health back at 100.
        if (state == 2) {
            deathTimer--;
            if (deathTimer <= 0) {
                respawn();
                health = 100;
                return;
            }
        } else {
            // Once lifeCount is below zero the player stays frozen.
            if (lifeCount < 0) {
                return;
            }
            if (dx < 0) {
                standDir = -1;
                facingOffset = 0;
            }
            if (dx > 0) {
                standDir = 1;
                facingOffset = 25;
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
            y += dy;
            x += dx;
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
            if (shownHealth < health) {
                shownHealth++;
            }
            if (shownHealth > health) {
                shownHealth--;
            }
            // A 21-tick cycle: each costs one shieldTimer and one timeLeft; once timeLeft is
            // spent, health drops to 1 and hit ends the life at once if shieldTimer is 0.
            if (frameTimer > 0) {
                frameTimer--;
            } else {
                frameTimer = 20;
                if (shieldTimer > 0) {
                    shieldTimer--;
                }
                if (timeLeft > 0) {
                    timeLeft--;
                } else {
                    health = 1;
                    hit();
                }
            }
            if (shotTimer > 0) {
                shotTimer--;
            }
        }
    }
}
