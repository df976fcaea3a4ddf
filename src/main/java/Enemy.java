/**
 * One enemy whose behaviour is picked by state 0..7; frame indexes into frames.
 */
public final class Enemy {

    /**
     * width and height form the enemy's box in update's player-overlap test; height, 25, also
     * serves as frameOffset for right-facing frames.
     */
    public int width = 24;
    public int height = 25;
    public int state;
    /**
     * homeX and homeY are filled by setHome from the screen size.
     */
    public int homeX;
    public int homeY;
    public int speedX;
    /**
     * init sets health to strength times a per-state factor, and hit lowers it by one.
     */
    public int health;
    public int jumpSpeed;
    /**
     * stepTimer counts ticks between shots for states 1, 6 and 7, and counts the dives left in
     * state 4's attack.
     */
    public byte stepTimer;
    /**
     * animTimer counts down the ticks between animation steps and is reloaded with 3, so animated
     * states advance one frame every third tick.
     */
    public int animTimer;
    public int frameOffset;
    /**
     * frames is the array that nextFrame wraps against, and frame indexes into it. State 1 swaps
     * it between shootFrames and baseFrames; the other states keep it equal to baseFrames.
     */
    public int[] frames;
    public int[] baseFrames;
    public int[] shootFrames;
    public int frame;
    /**
     * phase is the sub-state for states 4 to 7: 0 drifting down into view, 1 tracking above the
     * player, 2 attacking.
     */
    public int phase;
    /**
     * direction is the facing, -1 or 1, for walkers and the shooter, 0 for state 2, and a shot
     * index 0..7 for state 6.
     */
    public int direction;
    /**
     * speedY is vertical speed for states 0, 2 and 3 and shifts the row update checks below; state
     * 4 uses its sign to tell diving from climbing, and state 7 uses it as a burst countdown.
     */
    public int speedY;
    /**
     * In state 1, fired is true while the shooting animation plays.
     */
    public boolean fired;
    public boolean explode;
    public int x;
    public int y;

    /**
     * health scales the given strength by kind: 3x for states 0 and 3, 4x for 1, 2x for 2, 1x
     * for 4 to 7.
     */
    public void init(int state, int x, int y, int strength) {
        this.state = state;
        switch (this.state) {
            case 0:
                // Index 4, the last entry, is the turn frame; the walk loop in update cycles only
                // indexes 0..3.
                this.baseFrames = new int[]{7, 8, 9, 8, 10};
                this.frames = this.baseFrames;
                this.frame = 0;
                this.speedX = -2;
                this.speedY = 0;
                this.fired = false;
                this.stepTimer = 0;
                this.direction = -1;
                this.health = 3 * strength;
                break;
            case 1:
                // The shooter starts mid-shot: frames is shootFrames and fired is true, so update
                // first plays those five frames, then switches to baseFrames and waits 12 ticks
                // before its first shot.
                this.shootFrames = new int[]{2, 3, 4, 5, 6};
                this.baseFrames = new int[]{0, 1, 6};
                this.frames = this.shootFrames;
                this.frame = 0;
                this.fired = true;
                this.stepTimer = 8;
                this.direction = -1;
                this.health = 4 * strength;
                break;
            case 2:
                this.baseFrames = new int[]{11, 12, 13, 14};
                this.frames = this.baseFrames;
                this.frame = 0;
                this.speedX = 0;
                this.speedY = -2;
                // jumpSpeed is the upward speed given on each landing; speedY starts at -2, so the
                // enemy begins rising.
                this.jumpSpeed = -6;
                this.fired = false;
                this.stepTimer = 0;
                this.direction = 0;
                this.health = 2 * strength;
                break;
            case 3:
                this.baseFrames = new int[]{15, 16, 17, 18};
                this.frames = this.baseFrames;
                this.frame = 0;
                this.speedX = -2;
                this.speedY = 0;
                this.fired = false;
                this.stepTimer = 0;
                this.direction = -1;
                this.health = 3 * strength;
                break;
            case 4:
                // States 4 to 7 begin at phase 1, tracking the player at once, and leave speedX
                // and speedY as they were; states 4 and 7 set speedY themselves on entering phase
                // 2.
                this.baseFrames = new int[]{0};
                this.frames = this.baseFrames;
                this.frame = 0;
                this.stepTimer = 8;
                this.direction = -1;
                this.health = strength;
                this.phase = 1;
                this.animTimer = 3;
                this.explode = false;
                break;
            case 5:
                this.baseFrames = new int[]{0, 1, 2};
                this.frames = this.baseFrames;
                this.frame = 0;
                this.stepTimer = 8;
                this.direction = -1;
                this.health = strength;
                this.phase = 1;
                this.animTimer = 3;
                this.explode = false;
                break;
            case 6:
                this.baseFrames = new int[]{0, 1, 2};
                this.frames = this.baseFrames;
                this.frame = 0;
                this.stepTimer = 8;
                // Here direction 0 is the first of state 6's eight shot directions, not a facing.
                this.direction = 0;
                this.health = strength;
                this.phase = 1;
                this.animTimer = 3;
                this.explode = false;
                break;
            case 7:
                this.baseFrames = new int[]{0, 1, 2, 3, 4};
                this.frames = this.baseFrames;
                this.frame = 0;
                this.stepTimer = 8;
                this.direction = -1;
                this.health = strength;
                this.phase = 1;
                this.animTimer = 3;
                this.explode = false;
                break;
            default:
                break;
        }
        // These run after the switch, so every state, including unknown ones, starts with a fresh
        // animation timer and with explode cleared.
        this.animTimer = 3;
        this.explode = false;
        this.x = x;
        this.y = y;
    }

    /**
     * explode is set only on the tick health reaches exactly 0; a health of 0 goes straight to
     * -1 and never sets it.
     */
    public void hit() {
        this.health--;
        if (this.health == 0) {
            this.explode = true;
        }
    }

    /**
     * A screen 240 wide and 320 high gives homeX 95 and homeY 290.
     */
    public void setHome(int screenWidth, int screenHeight) {
        this.homeX = (screenWidth >> 1) - 25;
        this.homeY = screenHeight - 30;
    }

    public void update(TileMap map, ObjectList shots, Player2 player, int viewX, int viewY, int viewWidth, int viewHeight) {
        // ex is the tile column under the enemy's centre. Because + binds before >>, an x of 100
        // gives (100 + 12) >> 4 = 7.
        int ex = this.x + 12 >> 4;
        // ey is the row at the next vertical position, so tiles[..][ey + 1] is the row to stand
        // on. For example, a y of 135 gives (135 + 9) >> 4 = 9 and checks row 10, whose top at 160
        // is 135 plus the height of 25.
        int ey = this.y + this.speedY + 9 >> 4;
        int px = player.x;
        int py = player.y;
        // Keeps ex no greater than nx, the last column index of tiles.
        if (ex > map.nx) {
            ex = map.nx;
        }
        // Only enemies inside the view, with a 24-pixel margin on the left and top, are moved,
        // animated or tested against the player; the others freeze where they are.
        if (this.x > viewX - 24 && this.x < viewX + viewWidth && this.y > viewY - 24 && this.y < viewY + viewHeight) {
            switch (this.state) {
                case 2:
                    // jumping enemy
                    this.animTimer--;
                    if (this.animTimer == 0) {
                        this.animTimer = 3;
                        nextFrame();
                        if (this.frame >= 4) {
                            this.frame = 0;
                        }
                    }
                    // Gravity: speedY grows by one a tick, up to 6.
                    if (this.speedY < 6) {
                        ++this.speedY;
                    }
                    // On landing, the enemy is snapped so its 25-pixel height rests on the tile's
                    // top and is launched again at jumpSpeed, so it bounces without pause. With ey
                    // 9 it lands at y 135 and leaves at 129.
                    if (map.tiles[ex][ey + 1] != 0) {
                        this.speedY = this.jumpSpeed;
                        this.y = (ey + 1 << 4) - 25;
                    }
                    this.y += this.speedY;
                    break;
                case 0:
                    // walker turning at ledges
                    this.animTimer--;
                    if (this.animTimer == 0) {
                        this.animTimer = 3;
                        nextFrame();
                        // Walking cycles indexes 0..3. The turn frame at 4 shows only when set on
                        // turning, and the next step wraps it to 0 through nextFrame.
                        if (this.frame >= 4) {
                            this.frame = 0;
                        }
                    }
                    if (this.speedX < 0) {
                        // Turns right at the map's left edge, or when the tile below and to the
                        // left is empty, so the enemy never steps off a ledge.
                        if (ex == 0 || map.tiles[ex - 1][ey + 1] == 0) {
                            this.speedX = 2;
                            this.frame = 4;
                            this.direction = 1;
                            // frameOffset is 0 facing left and height, 25, facing right.
                            this.frameOffset = height;
                        }
                    } else if (this.x > 232 || map.tiles[ex + 1][ey + 1] == 0) {
                        this.speedX = -2;
                        this.frame = 4;
                        this.direction = -1;
                        this.frameOffset = 0;
                    }
                    this.x += this.speedX;
                    this.y += this.speedY;
                    break;
                case 1:
                    // shooter facing the player
                    if (this.fired) {
                        // Plays shootFrames until nextFrame wraps back to index 0, then returns to
                        // baseFrames and restarts the 12-tick shot timer.
                        this.animTimer--;
                        if (this.animTimer == 0) {
                            this.animTimer = 3;
                            nextFrame();
                            if (this.frame == 0) {
                                this.frames = this.baseFrames;
                                this.frame = 0;
                                this.fired = false;
                                this.stepTimer = 12;
                            }
                        }
                    } else {
                        // Shoots every 12 ticks. Frame 1 is held from the shot until stepTimer
                        // falls below 4, then frame 0 is shown until the next shot.
                        --this.stepTimer;
                        if (this.stepTimer == 0) {
                            this.stepTimer = 12;
                            this.frame = 1;
                            Sprite sp;
                            (sp = new Sprite()).init(1, 0, this.x, this.y + 4, this.direction, 0);
                            shots.add(sp);
                        } else if (this.stepTimer < 4) {
                            this.frame = 0;
                        }
                        // Faces the player once they pass either edge of its 24-pixel width; frame
                        // 2 shows the turn only when the facing actually changes.
                        if (px > this.x + 24) {
                            if (this.direction < 0) {
                                this.frame = 2;
                            }
                            this.frameOffset = height;
                            this.direction = 1;
                        }
                        if (px < this.x) {
                            if (this.direction > 0) {
                                this.frame = 2;
                            }
                            this.frameOffset = 0;
                            this.direction = -1;
                        }
                    }
                    break;
                case 3:
                    this.animTimer--;
                    if (this.animTimer == 0) {
                        this.animTimer = 3;
                        nextFrame();
                        if (this.frame >= 4) {
                            this.frame = 0;
                        }
                    }
                    // Same ledge turning as state 0 but with no turn frame, so all four frames
                    // loop.
                    if (this.speedX < 0) {
                        if (ex == 0 || map.tiles[ex - 1][ey + 1] == 0) {
                            this.speedX = 2;
                            this.direction = 1;
                            this.frameOffset = height;
                        }
                    } else if (this.x > 232 || map.tiles[ex + 1][ey + 1] == 0) {
                        this.speedX = -2;
                        this.direction = -1;
                        this.frameOffset = 0;
                    }
                    this.x += this.speedX;
                    this.y += this.speedY;
                    break;
                case 4:
                    switch (this.phase) {
                        // Drops 2 pixels a tick until below viewY, following the player
                        // sideways.
                        case 0:
                            if (this.x < px - 16) {
                                this.x += 2;
                            }
                            if (this.x > px - 24) {
                                this.x -= 2;
                            }
                            this.y += 2;
                            if (this.y > viewY) {
                                this.phase = 1;
                            }
                            break;
                        case 1:
                            // The <= and >= tests settle x into the band from px - 24 to px - 16.
                            // With px 100, an x of 70 climbs 2 a tick to 76 and then stays.
                            if (this.x <= px - 16) {
                                this.x += 2;
                            }
                            if (this.x >= px - 24) {
                                this.x -= 2;
                            }
                            // The dive starts once x is within 32 pixels left of px; stepTimer 3
                            // is the number of dives.
                            if (this.x > px - 32 && this.x < px) {
                                this.phase = 2;
                                this.stepTimer = 3;
                                this.speedY = 4;
                            }
                            break;
                        case 2:
                            // dive onto the player, then climb back
                            if (this.speedY >= 0) {
                                // speedY only signals the direction here: drops are 8 pixels and
                                // climbs are 4, whatever its value.
                                this.y += 8;
                                if (this.y > py - 20) {
                                    this.speedY = -4;
                                }
                                break;
                            }
                            this.y -= 4;
                            // Each climb that passes py - 56 uses up one dive and points the enemy
                            // down again; after the third, it returns to tracking.
                            if (this.y < py - 56) {
                                --this.stepTimer;
                                if (this.stepTimer == 0) {
                                    this.phase = 1;
                                }
                                this.speedY = 8;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 5:
                    switch (this.phase) {
                        // Works like state 4's phase 0, but animates frames 0 and 1.
                        case 0:
                            if (this.x < px - 16) {
                                this.x += 2;
                            }
                            if (this.x > px - 24) {
                                this.x -= 2;
                            }
                            --this.animTimer;
                            if (this.animTimer == 0) {
                                this.animTimer = 3;
                                nextFrame();
                                if (this.frame >= 2) {
                                    this.frame = 0;
                                }
                            }
                            this.y += 2;
                            if (this.y > viewY) {
                                this.phase = 1;
                            }
                            break;
                        case 1:
                            if (this.x < px - 16) {
                                this.x += 2;
                            }
                            if (this.x > px - 24) {
                                this.x -= 2;
                            }
                            // Hovers at py - 85. At exactly that height both tests fire and cancel
                            // out; elsewhere y moves 2 a tick toward it.
                            if (this.y >= py - 85) {
                                this.y -= 2;
                            }
                            if (this.y <= py - 85) {
                                this.y += 2;
                            }
                            --this.animTimer;
                            if (this.animTimer == 0) {
                                this.animTimer = 3;
                                nextFrame();
                                if (this.frame >= 2) {
                                    this.frame = 0;
                                }
                            }
                            // Attacks once it is over the player and lower than py - 92, which the
                            // hover height of py - 85 satisfies; frame 2 is the attack frame.
                            if (this.x > px - 32 && this.x < px && this.y > py - 92) {
                                this.phase = 2;
                                this.frame = 2;
                            }
                            break;
                        case 2:
                            // Drops 4 a tick down to py - 32; then phase 1 brings it back up to
                            // the hover height at 2 a tick.
                            if (this.y < py - 32) {
                                this.y += 4;
                            } else {
                                this.phase = 1;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 6:
                    --this.animTimer;
                    if (this.animTimer == 0) {
                        this.animTimer = 3;
                        nextFrame();
                        if (this.frame > 2) {
                            this.frame = 0;
                        }
                    }
                    // Fires every third tick in every phase, stepping direction through all eight
                    // before repeating.
                    --this.stepTimer;
                    if (this.stepTimer == 0) {
                        this.stepTimer = 3;
                        // shots go round in eight directions
                        Sprite sp = new Sprite();
                        // On screen the order is left, down-left, down, down-right, right,
                        // up-right, up, up-left. Type 2 shots move 16 pixels across and 8 up or
                        // down per tick; type 3 shots move vertically at 16.
                        switch (this.direction) {
                            case 0:
                                sp.init(1, 2, this.x, this.y + 25, -2, 0);
                                break;
                            case 1:
                                sp.init(1, 2, this.x + 16, this.y + 48, -2, 2);
                                break;
                            case 2:
                                sp.init(1, 3, this.x + 25, this.y + 50, 0, 2);
                                break;
                            case 3:
                                sp.init(1, 2, this.x + 48, this.y + 48, 2, 2);
                                break;
                            case 4:
                                sp.init(1, 2, this.x + 50, this.y + 25, 2, 0);
                                break;
                            case 5:
                                sp.init(1, 2, this.x + 48, this.y + 16, 2, -2);
                                break;
                            case 6:
                                sp.init(1, 3, this.x + 25, this.y, 0, -2);
                                break;
                            case 7:
                                sp.init(1, 2, this.x + 16, this.y + 16, -2, -2);
                                break;
                            default:
                                break;
                        }
                        ++this.direction;
                        if (this.direction == 8) {
                            this.direction = 0;
                        }
                        shots.add(sp);
                    }
                    // Movement matches state 5, without the frame change on attacking.
                    switch (this.phase) {
                        case 0:
                            if (this.x < px - 16) {
                                this.x += 2;
                            }
                            if (this.x > px - 24) {
                                this.x -= 2;
                            }
                            this.y += 2;
                            if (this.y > viewY) {
                                this.phase = 1;
                            }
                            break;
                        case 1:
                            if (this.x < px - 16) {
                                this.x += 2;
                            }
                            if (this.x > px - 24) {
                                this.x -= 2;
                            }
                            if (this.y >= py - 85) {
                                this.y -= 2;
                            }
                            if (this.y <= py - 85) {
                                this.y += 2;
                            }
                            if (this.x > px - 32 && this.x < px && this.y > py - 92) {
                                this.phase = 2;
                            }
                            break;
                        case 2:
                            if (this.y < py - 32) {
                                this.y += 4;
                            } else {
                                this.phase = 1;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 7:
                    switch (this.phase) {
                        // There is no phase 0 branch, so an enemy left at phase 0 would not move;
                        // init starts it at 1.
                        case 1:
                            if (this.x <= px - 16) {
                                this.x += 2;
                            }
                            if (this.x >= px - 24) {
                                this.x -= 2;
                            }
                            if (this.y >= py - 85) {
                                this.y -= 2;
                            }
                            if (this.y <= py - 85) {
                                this.y += 2;
                            }
                            --this.animTimer;
                            if (this.animTimer == 0) {
                                this.animTimer = 3;
                                nextFrame();
                                // Indexes 0..3 loop while tracking; index 4 is kept for the burst.
                                if (this.frame > 3) {
                                    this.frame = 0;
                                }
                            }
                            // Stops over the player to fire. speedY becomes a countdown: every 3
                            // ticks it drops by one and fires while still nonzero, so 10 gives
                            // nine shots over 30 ticks before tracking resumes.
                            if (this.x > px - 32 && this.x < px && this.y > py - 92) {
                                this.phase = 2;
                                this.stepTimer = 3;
                                this.frame = 4;
                                this.speedY = 10;
                            }
                            break;
                        case 2:
                            // drop a burst of shots straight down
                            --this.stepTimer;
                            if (this.stepTimer == 0) {
                                this.stepTimer = 3;
                                --this.speedY;
                                if (this.speedY != 0) {
                                    Sprite sp;
                                    (sp = new Sprite()).init(1, 3, this.x + 30, this.y + 48, 0, 3);
                                    shots.add(sp);
                                } else {
                                    this.phase = 1;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            // Player as a 24 by 24 box against the enemy's width by height; hit runs on every
            // overlapping tick but counts down only while the player's shieldTimer is 0.
            if (px <= this.x + this.width && px + 24 >= this.x && py <= this.y + this.height && py + 24 >= this.y) {
                player.hit();
            }
        }
    }

    /**
     * frames must already be set by init. The index wraps to 0 at frames.length, so each state's
     * array length is its animation cycle.
     */
    public void nextFrame() {
        this.frame++;
        if (this.frame >= this.frames.length) {
            this.frame = 0;
        }
    }
}
