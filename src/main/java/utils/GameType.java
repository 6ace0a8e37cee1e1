/*
 * Lists the five game modes, each tied to a play-type code from GameParam, and a nested enum of
 * joker kinds, each holding an int and a short code. GetTotalPlayers maps a mode's code to its
 * player count, and JokersType converts between those ints and its constants.
 */
package utils;

public enum GameType {
    RUMMY500("NP"), THREE_PLATER("TP"), TEAM_PLAY("GP"), PERSIAN("PP"), DEALERS_GAMEBIT("DG");
    String typeValue;

    public String getTypeValue() {
        return typeValue;
    }

    GameType(String typeValue) {
        this.typeValue = typeValue;
    }

    /**
     * Matches on the code rather than the constant, so a code that fits no GameParam case gives 0;
     * TEAM_PLAY carries GP and gets 4.
     */
    public int GetTotalPlayers() {
        switch (getTypeValue()) {

            case GameParam.NORMAL_PLAY:
                return 2;
            case GameParam.THREE_PLAYERS:
                return 3;
            case GameParam.TEAM_PLAY:
                return 4;

            case GameParam.DEALERS_GAMEBIT_PLAY:
                return 2;
            case GameParam.PERSIAN_PLAY:
                return 4;
            default:
                return 0;
        }
    }

    public enum JokersType {

        DEFAULT(-1, ""), DOUBLE(0, "db"), WILD(1, "wl"), SPLIT(2, "sp");
        private int type;
        private String Jtype;

        JokersType(int i, String jker) {

            this.type = i;
            this.Jtype = jker;
        }

        public int getType() {
            return type;
        }

        /**
         * Changes the int on the shared enum constant for every holder, while toInt and toObj keep
         * their fixed mapping, so they can then disagree with getType.
         */
        public void setType(int type) {
            this.type = type;
        }

        public static int toInt(JokersType type) {

            switch (type) {

                case DEFAULT:
                    return -1;
                case DOUBLE:
                    return 0;

                case WILD:
                    return 1;

                case SPLIT:
                    return 2;
                default:
                    return 0;
            }

        }

        public static int GetImage(int Joker_Index)
        {
            return 0;
        }
        /**
         * Unknown ints fall back to DOUBLE, so toObj(7) gives DOUBLE.
         */
        public static JokersType toObj(int type) {

            switch (type) {

                case 0:
                    return DOUBLE;

                case 1:
                    return WILD;
                case 2:
                    return SPLIT;
                case -1:
                    return DEFAULT;
                default:
                    return DOUBLE;
            }

        }


        @Override
        public String toString() {

            // Returns the short code rather than the constant's name, so WILD prints as wl.
            return Jtype;
        }
    }
}
