/*
 * A player record for one seat that also owns that seat's widgets on the Playing screen. Several
 * setters write through to those widgets: the name and coin labels, the profile image and the
 * invite icon, and the local-seat setter hides invite icons on the screen. The widgets must be
 * attached through their setters before setUserName, setUserCoins, setProfilePicture,
 * setUserInvite or resetData run. resetData returns the slot to an empty seat.
 */
package utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlario.rummy500live.Playing;
import com.dorlario.rummy500live.R;

import java.util.ArrayList;

public class UserData {
    private String userId, userName, profilePicture, deviceType;
    /**
     * -1 until a position is assigned.
     */
    private int indexInArray = -1;
    private long userCoins, userDiamonds;
    private TextView tvUserCoin, tvUserName, tvUserChat;
    private ImageView ivUserCoin, UserGift, UserInvite;
    private ImageWithLoader iwlUserimage;
    /**
     * -1 in each means no seat.
     */
    private int serverSeat, localSeat;
    private boolean isRobot, isMachine;
    private ArrayList<Card> userCards;
    /**
     * Whatever Playing.getInstance() returned at construction.
     */
    private Playing playing;

    public int getIndexInArray() {
        return indexInArray;
    }

    public void setIndexInArray(int indexInArray) {
        this.indexInArray = indexInArray;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public TextView getTvUserChat() {
        return tvUserChat;
    }

    public void setTvUserChat(TextView tvUserChat) {
        this.tvUserChat = tvUserChat;
    }

    public boolean isRobot() {
        return isRobot;
    }

    public void setRobot(boolean robot) {
        isRobot = robot;
    }

    public int getServerSeat() {
        return serverSeat;
    }

    public void setServerSeat(int serverSeat) {
        this.serverSeat = serverSeat;
    }

    public ImageView getUserGift() {
        return UserGift;
    }

    public void setUserGift(ImageView userGift) {
        this.UserGift = userGift;
    }

    public ImageView getUserInvite() {
        return UserInvite;
    }

    /**
     * Also picks the icon and sets the screen's profilePhase: private table owned by the stored
     * user id gives invite and 1, private table owned by others gives seat-here and 2, public
     * table gives invite and 1.
     */
    public void setUserInvite(ImageView userInvite) {
        this.UserInvite = userInvite;
        if (playing.isPrivateTable){
            if(playing.ownerOfTable.equals(GamePreference.getInstance().getStringvalue(GamePreference.userid))) {
                UserInvite.setImageResource(R.drawable.click_bg_invite);
                playing.profilePhase = 1;
            }else{
                UserInvite.setImageResource(R.drawable.click_bg_seathere);
                playing.profilePhase = 2;
            }
        }else{
            UserInvite.setImageResource(R.drawable.click_bg_invite);
            playing.profilePhase = 1;
        }
    }

    public int getLocalSeat() {
        return localSeat;
    }

    /**
     * Hides the invite icon at this seat's screen spot; two- and three-player tables have their
     * own icon sets, any other count uses four spots. E.g. three players, seat 2 hides
     * ivInviteTopRight3; seat -1 matches none, and no icon is shown again here.
     */
    public void setLocalSeat(int localSeat) {
        this.localSeat = localSeat;
        // Fetches the current screen again instead of using the stored field.
        Playing playing = Playing.getInstance();
        if (playing.totalPlayer == 2) {
            if (localSeat == 1) {
                playing.findViewById(R.id.ivInviteTopLeft2).setVisibility(View.GONE);
            } else if (localSeat == 0) {
                playing.findViewById(R.id.ivInviteBottom).setVisibility(View.GONE);
            }
        } else if (playing.totalPlayer == 3) {
            if (localSeat == 1) {
                playing.findViewById(R.id.ivInviteTopLeft3).setVisibility(View.GONE);
            } else if (localSeat == 2) {
                playing.findViewById(R.id.ivInviteTopRight3).setVisibility(View.GONE);
            } else if (localSeat == 0) {
                playing.findViewById(R.id.ivInviteBottom).setVisibility(View.GONE);
            }
        } else {
            if (localSeat == 1) {
                playing.findViewById(R.id.ivInviteTopLeft).setVisibility(View.GONE);
            } else if (localSeat == 2) {
                playing.findViewById(R.id.ivInviteTopCenter).setVisibility(View.GONE);
            } else if (localSeat == 3) {
                playing.findViewById(R.id.ivInviteTopRight).setVisibility(View.GONE);
            } else if (localSeat == 0) {
                playing.findViewById(R.id.ivInviteBottom).setVisibility(View.GONE);
            }
        }

    }

    public boolean isMachine() {
        return isMachine;
    }

    public void setMachine(boolean machine) {
        isMachine = machine;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        // tvUserName must be attached first.
        tvUserName.setText(userName);

    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
        // The image loader must be attached first.
        getIwlUserimage().updateUserImage(profilePicture);
    }

    public long getUserCoins() {
        return userCoins;
    }

    public void setUserCoins(long userCoins) {
        this.userCoins = userCoins;
        // The label shows the amount formatted by GameData.
        tvUserCoin.setText(GameData.getInstance().getCoinsFormat(false, userCoins));
        // Only seat 0 saves its balance to preferences, so localSeat must be set before coins for
        // the stored value to follow.
        if (localSeat == 0) {
            GamePreference.getInstance().setLongValue(GamePreference.coins, this.userCoins);
        }
    }

    public ImageView getIvUserCoin() {
        return ivUserCoin;
    }

    public void setIvUserCoin(ImageView ivUserCoin) {
        this.ivUserCoin = ivUserCoin;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }


    public ArrayList<Card> getUserCards() {
        return userCards;
    }

    public void setUserCards(ArrayList<Card> userCards) {
        this.userCards = userCards;
    }

    /**
     * Starts as an empty guest slot with no seats and no widgets.
     */
    public UserData() {

        userId = "";
        userName = "GUEST";
        profilePicture = "";

        userCoins = 0;
        userDiamonds = 0;


        serverSeat = -1;
        localSeat = -1;
        deviceType = "android";
        userCards = new ArrayList<>();
        isRobot = false;
        isMachine = false;
        playing = Playing.getInstance();


    }

    public long getUserDiamonds() {
        return userDiamonds;
    }

    public void setUserDiamonds(long userDiamonds) {
        this.userDiamonds = userDiamonds;
    }

    public TextView getTvUserCoin() {
        return tvUserCoin;
    }

    public void setTvUserCoin(TextView tvUserCoin) {
        this.tvUserCoin = tvUserCoin;
    }

    public TextView getTvUserName() {
        return tvUserName;
    }

    public void setTvUserName(TextView tvUserName) {
        this.tvUserName = tvUserName;
    }

    public ImageWithLoader getIwlUserimage() {
        return iwlUserimage;
    }

    public void setIwlUserimage(ImageWithLoader iwlUserimage) {
        this.iwlUserimage = iwlUserimage;
    }

    /**
     * Includes the widgets' own string forms.
     */
    @Override
    public String toString() {
        return "UserData{" +
                "userId='" + userId + '\'' +
                ", isRobot=" + isRobot +
                ", isMachine=" + isMachine +
                ", userName='" + userName + '\'' +
                ", profilePicture='" + profilePicture + '\'' +
                ", userCoins=" + userCoins +
                ", userDiamonds=" + userDiamonds +
                ", serverSeat=" + serverSeat +
                ", localSeat=" + localSeat +
                ", deviceType='" + deviceType + '\'' +
                ", userCards=" + userCards.toString() +
                ", tvUserCoin=" + tvUserCoin +
                ", tvUserName=" + tvUserName +
                ", iwlUserimage=" + iwlUserimage +
                '}';
    }

    /**
     * Clears the slot in order: setUserCoins(0) runs while localSeat still holds the old seat, so
     * resetting seat 0 also saves 0 coins before the seat becomes -1.
     */
    public void resetData() {
        setUserId("");
        setRobot(false);
        setMachine(false);
        setUserName("");
        getTvUserName().setText("");
        setProfilePicture("");
        getIwlUserimage().getImageUser().setImageDrawable(null);
        getIwlUserimage().getImageUser().setImageBitmap(null);
        // The invite icon is reset to the invite image and phase 1 whatever kind of table this is.
        getUserInvite().setVisibility(View.VISIBLE);
        getUserInvite().setImageResource(R.drawable.click_bg_invite);
        playing.profilePhase = 1;
        getUserGift().setImageResource(R.drawable.click_btn_gift);
        getIwlUserimage().getPrgBar().setVisibility(View.VISIBLE);



        setUserDiamonds(0);
        setUserCoins(0);
        // Overwrites the formatted zero that setUserCoins(0) just wrote, so the coin label ends
        // blank.
        getTvUserCoin().setText("");
        setDeviceType("android");
        setServerSeat(-1);
        // Seat -1 hides no invite icon.
        setLocalSeat(-1);
    }


}
