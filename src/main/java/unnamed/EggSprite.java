package unnamed;

/**
 * A single egg on the board with its appearing, idle, moving and clearing
 * animations.
 */
public final class EggSprite{

    // Animation variable.
    // 彩蛋实例动画
    private AnimView moveSprite = null;
    // 彩蛋出现
    private AnimView appearSprite = null;
    // 彩蛋消失
    private AnimView clearSprite = null;

    private EggMatchScreen board = null;
    /**
     * States: 0 appearing, 1 idle, 2 held, 3 landing after a move, 4 moving along a path, 5
     * clearing.
     */
    public int state = -1;
    private int direction = -1;
    public int row = -1,
            column = -1,

            // 彩蛋颜色
            type = -1;
    private long startTime = 0;
    public int[][] path = null;
    private int pathIndex = -1,
            pathStart = 0,
            gridRow = 0;
    private int pixelX = 0,
            pixelY = 0;

    // 彩蛋实例构造函数
    public EggSprite(EggMatchScreen eggMatchScreen, int type, AdLoader moveAnim, int c, int r) {
        board = eggMatchScreen;
        this.type = type;
        moveSprite = new AnimView(moveAnim);
        appearSprite = new AnimView(board.eggAppearAnim);
        // Each type's appear animation is at index 2*type, and its bounce animation is at
        // 2*type+1.
        appearSprite.setAnimation(this.type * 2, true, true, false);
        clearSprite = new AnimView(board.eggDisappearAnim);
        // Grid location.
        row = r;
        column = c;
        setState(0);
    }

    //set the egg path
    public final void setPath(int[][] path, int pathStart, int gridRow) {
        this.path = path;
        this.pathStart = pathStart;
        this.gridRow = gridRow;

        // 将网格坐标转换成像素坐标
        this.pixelX = xForColumn(this.pathStart);
        this.pixelY = yForRow(this.gridRow);

        // Get the direction towards the first path point.
        this.direction = EggSprite.directionBetween(this.pathStart,
                this.gridRow, this.path[0][0], this.path[0][1]);

        // Animation 8 is horizontal, with left drawn mirrored in render. Animation 7 is up and 6
        // is down.
        if((this.direction == 3) || (this.direction == 2)) {
            // Horizontal movement animation.
            this.moveSprite.setAnimation(8, true, true, false);
        }
        else {
            // Vertical movement animations.
            if(this.direction == 0) {
                this.moveSprite.setAnimation(7, true, true, false);
            }          
            else if(this.direction == 1) {
                this.moveSprite.setAnimation(6, true, true, false);
            }
        }
        this.pathIndex = -1;
        this.setState(4);
    }
    private int xForColumn(int col) {
        // Column 0 maps to x 121, and each column adds 23 pixels.
        return 110 + (col * 23) + 1 + 10;
    }

    private int yForRow(int row) {
        // Row 0 maps to y 87, and each row adds 29 pixels.
        return 61 + (row * 29) + 2 + 24;
    }

    // 消除动画的x坐标
    private int effectX(int col) {
        return 110 + (col * 23) + 1 + 10;
    }

    // 消除动画的y坐标
    private int effectY(int row) {
        // This sits 12 pixels above the position yForRow gives for the same index.
        return 61 + (row * 29) + 2 + 12;
    }

    /**
     * Works out the direction from one point to another: 0 up, 1 down,
     * 2 left, 3 right, -1 when both points are the same.
     */
    private static int directionBetween(int originCol, int originRow, int destinationCol, int destintionRow) {
        // Horizontal difference is checked first, so a point that differs in both axes reports
        // left or right.
        if(originCol > destinationCol) {
            // Moving Left.
            return 2;
        }
        else {
            if(originCol < destinationCol) {
                // Moving right.
                return 3;
            }
            if(originRow > destintionRow) {
                // Moving up.
                return 0;
            }
            if(originRow < destintionRow) {
                // Moving down.
                return 1;
            }
        }
        // Same origin and destination.
        return -1;
    }

    /**
     * 渲染彩蛋实例
     * 
     * @param g
     * @param pixelX Egg实例坐标摄像X
     * @param pixelY Egg实例坐标摄像Y
     */
    public final void render(Graphics2 g, int pixelX, int pixelY) {
        switch(this.state) {
            case 0:// appearing
                // States 0 to 3 draw at the caller's position, while state 4 draws at the egg's
                // own interpolated position.
                this.appearSprite.draw(g, pixelX, pixelY, false, false);
                break;
            case 1:
            case 2:
            case 3:
                this.moveSprite.draw(g, pixelX, pixelY, false, false);
                break;
            case 4:// moving along the path
                if(this.direction == 2) {
                    this.moveSprite.draw(g, this.pixelX, this.pixelY, true, false);
                }
                else {
                    this.moveSprite.draw(g, this.pixelX, this.pixelY, false, false);
                }
                break;
            case 5:// clearing
                int clearX = effectX(this.column);
                int clearY = effectY(this.row);
                this.clearSprite.draw(g, clearX, clearY, false, false);
                break;
        }
    }

    public final void update(int elapsedTime) {
        switch(this.state) {
            case 0:
                //update animation
                this.appearSprite.update(elapsedTime);
                // Check if the egg is still playing its appearing animation.
                if(this.appearSprite.currentAnimation == 2 * this.type) {
                    // Make the egg bounce after 3 seconds of appearing.
                    if(System.currentTimeMillis() - this.startTime > 3 * 1000L) {
                        this.appearSprite.setAnimation(2 * this.type + 1, true, false, false);
                    }
                }
                else {
                    if((this.appearSprite.currentAnimation == 2 * this.type + 1) &&
                            (!this.appearSprite.playing)) {
                        // The egg has finished bouncing.
                        this.board.collectMatches(this.column, this.row);
                        this.setState(1);
                    }
                }
                return;
            case 1:
                this.moveSprite.update(elapsedTime);
                // Pick a new idle animation when the current one has finished.
                if(!this.moveSprite.playing) {
                    // Re-entering state 1 picks a fresh random idle animation.
                    this.setState(1);
                }
                return;
            case 2:
                this.moveSprite.update(elapsedTime);
                return;
            case 3:

                this.moveSprite.update(elapsedTime);

                // Check if the egg has finished dropping.
                if(!this.moveSprite.playing) {
                    // The egg becomes idle before matching. Each match list is emptied afterwards
                    // so the next check starts from empty lists.
                    this.setState(1);

                    this.board.collectMatches(this.column, this.row);
                    //  Check if this egg join the matches.
                    int count = this.board.horizontalMatches.size();
                    // Only runs of 4 or more clear. Each direction scores separately, so an egg in
                    // two runs counts toward both.
                    if(count >= 4) {
                        for(int i = 0; i < count; i++) {

                            EggSprite e = (EggSprite) this.board.horizontalMatches.elementAt(i);
                            e.setState(5);
                        }
                        this.board.scoreClearedEggs(count);
                    }
                    //clear egg list
                    this.board.horizontalMatches.removeAllElements();

                    //  Check if this egg join the matches.
                    count = this.board.verticalMatches.size();
                    if(count >= 4) {
                        // Clear the egg and add the points to the total.
                        for(int i = 0; i < count; i++) {
                            EggSprite e = (EggSprite) this.board.verticalMatches.elementAt(i);
                            e.setState(5);
                        }
                        this.board.scoreClearedEggs(count);
                    }
                    //clear egg list
                    this.board.verticalMatches.removeAllElements();

                    //  Check if this egg join the matches.
                    count = this.board.diagonalMatches.size();
                    if(count >= 4) {
                        // Clear the egg and add the points to the total.
                        for(int i = 0; i < count; i++) {
                            EggSprite e = (EggSprite) this.board.diagonalMatches.elementAt(i);
                            e.setState(5);
                        }
                        this.board.scoreClearedEggs(count);
                    }
                    //clear egg list
                    this.board.diagonalMatches.removeAllElements();

                    //  Check if this egg join the matches.
                    count = this.board.antiDiagonalMatches.size();
                    if(count >= 4) {
                        // Clear the egg and add the points to the total.
                        for(int i = 0; i < count; i++) {
                            EggSprite e = (EggSprite) this.board.antiDiagonalMatches.elementAt(i);
                            e.setState(5);
                        }
                        this.board.scoreClearedEggs(count);
                    }
                    //clear egg list
                    this.board.antiDiagonalMatches.removeAllElements();
                }
                return;
            case 4:
                moveAlongPath();
                return;
            case 5:
                this.clearSprite.update(elapsedTime);
                if(!this.clearSprite.playing) {
                    // Erase the egg from the game when the animation has finished playing.
                    this.board.eggGrid[this.column][this.row] = null;
                }
                break;
        }
    }

    public final void setState(int newState) {
        this.state = newState;
        switch(this.state) {
            case 0:
                this.startTime = System.currentTimeMillis();
                this.moveSprite.setAnimation(0, true, false, false);
                break;
            case 1:
                // Select a random idle animation.
                this.moveSprite.setAnimation(RandomUtil.nextInt(0, 3), true, false, false);
                return;
            case 2:
                this.moveSprite.setAnimation(4, true, false, false);
                return;
            case 3:// the moving egg has landed
                this.moveSprite.setAnimation(5, true, false, true);
                return;
            case 4:
                return;
            case 5:
                this.clearSprite.setAnimation(0, true, false, false);
                break;
        }
    }

    // return value: whether the egg has reached the end of its path
    private boolean moveAlongPath() {
        // Guard against moving without a path.
        if(this.path == null) {
            // A missing path counts as having reached the end.
            return true;
        }

        // Calculate the next position step by step.
        switch(this.direction) {
            case 0:
                // Steps are 14 pixels vertically and 11 horizontally, about half of a 29 by 23
                // cell.
                this.pixelY -= 14;
                break;
            case 1:
                this.pixelY += 14;
                break;
            case 2:                
                this.pixelX -= 11;
                break;
            case 3:               
                 this.pixelX += 11;
                break;
        }

        // Move the animation accordingly.
        this.moveSprite.nextFrame();

        // Work out if the next target position along the path has been reached,
        // and if so, change the direction to the next source-destination point
        // (if one exists).     
        if((Math.abs(this.pixelX - this.xForColumn(this.path[this.pathIndex + 1][0])) < 11)
                && (Math.abs(this.pixelY - this.yForRow(this.path[this.pathIndex + 1][1])) < 14)) {
            // Align to the exact path position.
            this.pixelX = this.xForColumn(this.path[this.pathIndex + 1][0]);
            this.pixelY = this.yForRow(this.path[this.pathIndex + 1][1]);

            // pathIndex starts at -1, so the first target is path[0].
            this.pathIndex++;

            // Check if the end of the path has been reached. If so switch to settled state.
            if(this.pathIndex >= this.path.length - 1) {
                this.setState(3);
                return true;//the end
            }

            // Otherwise update the direction by recalculating the direction according
            // to the next two points along the path.
            this.direction = EggSprite.directionBetween(this.path[this.pathIndex][0],
                    this.path[this.pathIndex][1], this.path[this.pathIndex + 1][0],
                    this.path[this.pathIndex + 1][1]);

            // Update the sprite animation in consequence.           
            if((this.direction == 2)
                    || (this.direction == 3)) {
                // Horizontal movement animation.
                this.moveSprite.setAnimation(8, true, true, false);
            }
            else {
                // Vertical movement animations.
                if(this.direction == 0) {                   
                    this.moveSprite.setAnimation(7, true, true, false);
                }                               
                else if(this.direction == 1) {
                    this.moveSprite.setAnimation(6, true, true, false);
                }
            }
        }
        return false;// the move is not reach the end
    }
}
