/*
 * Holds each seat's round points, with seats 0 to 3 being bottom, left, top and right, plus which
 * seat went out. Reads depend on GameConfig's player count. With 4 players, seats 0 and 2 and
 * seats 1 and 3 score as pairs; with 2 or 3 players, each seat scores alone.
 */
package utils;

public class ScoreCard {
    private int BottomPoints, LeftPoints, TopPoints, RightPoints;
    /**
     * Stays -1 until setUserGoingOutSeat is called, and is set independently of userGoingOut.
     */
    private int GoingOutSeat = -1;
    private boolean userGoingOut = false;

    public int getGoingOutSeat() {
        return GoingOutSeat;
    }

    public boolean isUserGoingOut() {
        return userGoingOut;
    }

    public void setUserGoingOutSeat(int goingOutSeat) {
        GoingOutSeat = goingOutSeat;
    }

    public void setUserGoingOut(boolean userGoingOut) {
        this.userGoingOut = userGoingOut;
    }

    /**
     * Overwrites rather than adds; seats outside 0 to 3 are ignored.
     */
    public void SetPoints(int Seat, int data) {
        switch (Seat) {
            case 0:
                BottomPoints = data;
                break;
            case 1:
                LeftPoints = data;
                break;
            case 2:
                TopPoints = data;
                break;
            case 3:
                RightPoints = data;
                break;
        }
    }

    /**
     * Seats absent for the player count get 0: seat 2 with 2 players, and seat 3 with fewer than
     * 4. Example with 4 players, bottom 30 and top 20: seats 0 and 2 both list 50.
     */
    public int GetPointsForListing(int Seat) {
        int TotalPlayers = GameConfig.getInstance().getTotalPlayers();
        if (Seat == 0) {
            if (TotalPlayers == 2)
                return BottomPoints;
            else if (TotalPlayers == 3)
                return BottomPoints;
            else if (TotalPlayers == 4)
                return BottomPoints + TopPoints;
            else return 0;
        } else if (Seat == 1) {
            if (TotalPlayers == 2)
                return LeftPoints;
            else if (TotalPlayers == 3)
                return LeftPoints;
            else if (TotalPlayers == 4)
                return LeftPoints + RightPoints;
            else return 0;
        } else if (Seat == 2) {
            if (TotalPlayers == 2)
                return 0;
            else if (TotalPlayers == 3)
                return TopPoints;
            else if (TotalPlayers == 4)
                return BottomPoints + TopPoints;
            else return 0;
        } else if (Seat == 3) {
            if (TotalPlayers == 2)
                return 0;
            else if (TotalPlayers == 3)
                return 0;
            else if (TotalPlayers == 4)
                return LeftPoints + RightPoints;
            else return 0;
        } else return 0;
    }

    public int GetPoints(int Seat) {
        switch (Seat) {
            case 0:
                return BottomPoints;
            case 1:
                return LeftPoints;
            case 2:
                return TopPoints;
            case 3:
                return RightPoints;
            default:
                return 0;
        }
    }

    @Override
    public String toString() {
        return "ScoreCard{" + "BottomPoints=" + BottomPoints + ", LeftPoints=" + LeftPoints + ", TopPoints=" + TopPoints + ", RightPoints=" + RightPoints + '}';
    }
    /**
     * Seats as in GetPointsForListing. Ties go to the seat named second in each comparison, so
     * equal bottom and left with 2 players give seat 1. Player counts outside 2 to 4 give -1.
     */
    public int getRoundWinner() {
        // This will calculate higher point and return Seat;
        int TotalPlayers = GameConfig.getInstance().getTotalPlayers();
        if (TotalPlayers == 2)
            return BottomPoints > LeftPoints ? 0 : 1;
        else if (TotalPlayers == 3) {
            // Example: bottom 40, top 40 and left 30 take the else branch and give seat 2, because
            // a bottom and top tie is settled by top against left.
            if (BottomPoints > TopPoints) {
                return BottomPoints > LeftPoints ? 0 : 1;
            } else return TopPoints > LeftPoints ? 2 : 1;
        } else if (TotalPlayers == 4)
            return (BottomPoints + TopPoints) > (RightPoints + LeftPoints) ? 0 : 3;
        else return -1;
    }
}
