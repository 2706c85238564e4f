/*
 * Shows the season's end screen: the team leading seasonTeams is named with its flag, a looping
 * cup animation plays, and the result can be shared to Facebook as a picture of screenshotLayout.
 * onAttach must run first, because it stores the host activity as the GameCallbacks that the
 * play-again and exit buttons call. onCreateView reads all game state from the arguments bundle,
 * builds the share content and callback, sizes the cup area from the screen, and wires the
 * buttons. Share results come back through onActivityResult, which forwards them to
 * callbackManager so the callback registered on the button can react.
 */
package net.velnono.ligaswiatowa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;

/**
 * Keeps the game state copied from its arguments so that the play-again handler can hand the
 * starting teams back to the host activity.
 */
public class CupFragment extends Fragment{
//elementy activity
    Button playAgainButton,exitButton;
    ImageView cupImage,winnerFlag;
    TextView winnerText;
    LinearLayout cupBackground,screenshotLayout,socialContainer, twitterContainer, facebookContainer;
//Obiekty
    LeagueHelper helper = new LeagueHelper();
    /**
     * Reused by every play-again click; only the starting-team list is put into it, under the same
     * key the arguments use, so a repeated click overwrites that entry rather than adding another.
     */
    Bundle bundle = new Bundle();
    /**
     * Set in onAttach and null before it; both button handlers dereference it without a check.
     */
    GameCallbacks callback;
//Zmienne
    ArrayList<SeasonTeam> seasonTeams;
    ArrayList<Match> season;
    String supportedTeam;
    int round,cupNumber;
    /**
     * Raw list filled by getStringArrayList, so its elements are Strings even though the declared
     * type does not say so.
     */
    ArrayList selectedTeams;
//listy startowe
    ArrayList<Match> matches = new ArrayList<>();
    ArrayList<StartingTeam> startTeams;
//Facebook
    private ShareButton shareButton;
    private ShareDialog shareDialog;
    private CallbackManager callbackManager;
    private SharePhotoContent shareContent;
    private SharePhotoContent screenshotShareContent;

    /**
     * Both default to false; facebookInstalled is taken from the arguments and decides whether any
     * Facebook setup happens at all.
     */
    boolean facebookInstalled,twitterInstalled;

@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle saveInstanceState){
        View cupFragmentView;
        // The SDK is initialised before the CallbackManager is created and before any share widget
        // is configured below.
        FacebookSdk.sdkInitialize(this.getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        cupFragmentView=inflater.inflate(R.layout.fr_wrecz_puchar, group, false);

        // getArguments must be non-null; a missing list or string key yields null, and a missing
        // int key yields 0.
        season = getArguments().getParcelableArrayList("sezon");
        seasonTeams = getArguments().getParcelableArrayList("druzynySezonu");
        supportedTeam=getArguments().getString("kibicuje");
        round= getArguments().getInt("kolejka");
        selectedTeams = getArguments().getStringArrayList("druzynyWybrane");
        startTeams=getArguments().getParcelableArrayList("listaDruzynStartowych");
        cupNumber=getArguments().getInt("numerPucharu");
        playAgainButton=(Button)cupFragmentView.findViewById(R.id.zagrajPonownie);
        exitButton=(Button)cupFragmentView.findViewById(R.id.koniec);
        cupImage=(ImageView)cupFragmentView.findViewById(R.id.puchar);
        winnerFlag=(ImageView)cupFragmentView.findViewById(R.id.flagaZdobywcy);
        winnerText=(TextView)cupFragmentView.findViewById(R.id.pucharZdobywa);
        cupBackground=(LinearLayout)cupFragmentView.findViewById(R.id.pucharTlo);
        screenshotLayout=(LinearLayout)cupFragmentView.findViewById(R.id.zrzut);
        socialContainer=(LinearLayout)cupFragmentView.findViewById(R.id.socialContener);
        twitterContainer=(LinearLayout)cupFragmentView.findViewById(R.id.twitterContener);
        facebookContainer=(LinearLayout)cupFragmentView.findViewById(R.id.facebookContener);

        shareButton= (ShareButton)cupFragmentView.findViewById(R.id.shareButtonFac);
        facebookInstalled=getArguments().getBoolean("facebookInstalled");
        // When false, shareButton gets no content, listener or callback, and its container is made
        // invisible further down.
        if (facebookInstalled) {
            try {

                // A bundled picture becomes the initial share content, so the button has something
                // to share before the first click; any failure here is swallowed and leaves the
                // button without content.
                Bitmap img = BitmapFactory.decodeResource(this.getResources(), R.drawable.kostka_0);

                SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(img).setCaption("").build();

                shareContent = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();

                shareButton.setShareContent(shareContent);

            } catch (Exception e) {
            }

            // share a screenshot of the result layout instead of the default image
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View view) {

                    try {
                        // The drawing cache is enabled only long enough to copy its bitmap, and
                        // the copy is made before the cache is turned off, because turning it off
                        // releases that cache.
                        screenshotLayout.setDrawingCacheEnabled(true);
                        Bitmap img = Bitmap.createBitmap(screenshotLayout.getDrawingCache());
                        screenshotLayout.setDrawingCacheEnabled(false);
                        SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(img).setCaption("").build();
                        screenshotShareContent = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();
                        shareButton.setShareContent(screenshotShareContent);
                    } catch(Exception e){}
                }
            });

            try {
                // The button shares through this fragment, so its result comes back through this
                // fragment's onActivityResult to the callback registered on the button.
                shareDialog = new ShareDialog(this);
                shareButton.setFragment(this);
                shareButton.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                    }

                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Toast.makeText(getActivity(), "Share successful", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // INVISIBLE rather than GONE, so the hidden containers still keep their space and the
        // views around them do not move.
        if(!facebookInstalled&&!twitterInstalled){
            socialContainer.setVisibility(View.INVISIBLE);
        }else{
            socialContainer.setVisibility(View.VISIBLE);
            if(facebookInstalled){
                facebookContainer.setVisibility(View.VISIBLE);
            }else{
                facebookContainer.setVisibility(View.INVISIBLE);
            }
            if(twitterInstalled){
                twitterContainer.setVisibility(View.VISIBLE);
            }else{
                twitterContainer.setVisibility(View.INVISIBLE);
            }
        }

        Display display =getActivity().getWindowManager().getDefaultDisplay();
        Point point=new Point();
        display.getSize(point);
        // The cup area is 90% of the display width and 45% of its height; on a 1080 by 1920
        // display that is 972 by 864 pixels after intValue truncates the doubles.
        Double szerKontenera=point.x*0.9;
        Double wysKontenera=point.y*0.45;
        // The existing LayoutParams object is edited in place, before this view is first laid out,
        // so no setLayoutParams call follows.
        ViewGroup.LayoutParams params = cupBackground.getLayoutParams();
        params.width =szerKontenera.intValue();
        params.height = wysKontenera.intValue();

        // The same winner string feeds both localizedName and flagResource, so the shown name and
        // the flag are chosen from one key.
        String winner=helper.leaderName(seasonTeams);
        winnerText.setText(LeagueHelper.localizedName(getActivity().getApplicationContext(), winner));
        int resid=LeagueHelper.flagResource(winner);
        winnerFlag.setImageResource(resid);

        try {
            // Ten drawables are loaded, with BMDcup2_1 and BMDcup2_1b from the same resource. Each
            // is cast to BitmapDrawable, so a resource of another drawable type throws
            // ClassCastException, which the final catch swallows, and the cup then shows no
            // animation.
            final BitmapDrawable BMDcup_ladny,BMDcup1_1,BMDcup1_2,BMDcup1_3,BMDcup2_1,BMDcup2_3,BMDcup3_1,BMDcup3_2,BMDcup3_3,BMDcup2_1b;
            AnimationDrawable cup_animation= new AnimationDrawable();
            cup_animation.setOneShot(false);
            // getDrawable with a Theme argument exists only from API 21, so older devices use the
            // one-argument form; the same split repeats for every frame.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BMDcup_ladny = (BitmapDrawable) getResources().getDrawable(R.drawable.cup_ladny, getActivity().getApplicationContext().getTheme());
            } else {
                BMDcup_ladny = (BitmapDrawable) getResources().getDrawable(R.drawable.cup_ladny);
            }if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BMDcup1_1 = (BitmapDrawable) getResources().getDrawable(R.drawable.cup1_1, getActivity().getApplicationContext().getTheme());
            } else {
                BMDcup1_1 = (BitmapDrawable) getResources().getDrawable(R.drawable.cup1_1);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BMDcup1_2 = (BitmapDrawable) getResources().getDrawable(R.drawable.cup1_2, getActivity().getApplicationContext().getTheme());
            } else {
                BMDcup1_2 = (BitmapDrawable) getResources().getDrawable(R.drawable.cup1_2);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BMDcup1_3 = (BitmapDrawable) getResources().getDrawable(R.drawable.cup1_3, getActivity().getApplicationContext().getTheme());
            } else {
                BMDcup1_3 = (BitmapDrawable) getResources().getDrawable(R.drawable.cup1_3);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BMDcup3_2 = (BitmapDrawable) getResources().getDrawable(R.drawable.cup3_2, getActivity().getApplicationContext().getTheme());
            } else {
                BMDcup3_2 = (BitmapDrawable) getResources().getDrawable(R.drawable.cup3_2);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BMDcup3_1 = (BitmapDrawable) getResources().getDrawable(R.drawable.cup3_1, getActivity().getApplicationContext().getTheme());
            } else {
                BMDcup3_1 = (BitmapDrawable) getResources().getDrawable(R.drawable.cup3_1);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BMDcup3_3 = (BitmapDrawable) getResources().getDrawable(R.drawable.cup3_3, getActivity().getApplicationContext().getTheme());
            } else {
                BMDcup3_3 = (BitmapDrawable) getResources().getDrawable(R.drawable.cup3_3);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BMDcup2_1 = (BitmapDrawable) getResources().getDrawable(R.drawable.cup2_1, getActivity().getApplicationContext().getTheme());
            } else {
                BMDcup2_1 = (BitmapDrawable) getResources().getDrawable(R.drawable.cup2_1);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BMDcup2_1b = (BitmapDrawable) getResources().getDrawable(R.drawable.cup2_1, getActivity().getApplicationContext().getTheme());
            } else {
                BMDcup2_1b = (BitmapDrawable) getResources().getDrawable(R.drawable.cup2_1);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BMDcup2_3 = (BitmapDrawable) getResources().getDrawable(R.drawable.cup2_3, getActivity().getApplicationContext().getTheme());
            } else {
                BMDcup2_3 = (BitmapDrawable) getResources().getDrawable(R.drawable.cup2_3);
            }

            // Three groups of four frames: a 500 ms still frame, then one 50 ms and two 20 ms
            // frames. One loop lasts 3 × (500 + 50 + 20 + 20) = 1770 ms and, with
            // setOneShot(false), repeats until the view goes away.
            cup_animation.addFrame(BMDcup_ladny, 500);
            cup_animation.addFrame(BMDcup1_1, 50);
            cup_animation.addFrame(BMDcup1_2, 20);
            cup_animation.addFrame(BMDcup1_3, 20);
            cup_animation.addFrame(BMDcup_ladny, 500);
            cup_animation.addFrame(BMDcup2_1, 50);
            cup_animation.addFrame(BMDcup2_1b, 20);
            cup_animation.addFrame(BMDcup2_3, 20);
            cup_animation.addFrame(BMDcup_ladny, 500);
            cup_animation.addFrame(BMDcup3_2, 50);
            cup_animation.addFrame(BMDcup3_1, 20);
            cup_animation.addFrame(BMDcup3_3, 20);
            // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                cupImage.setBackgroundDrawable (cup_animation);
            } else {
                cupImage.setBackground (cup_animation);
            }
            // The animation is started only if every frame loaded; otherwise the background stays
            // on its first frame.
            if (BMDcup_ladny != null && BMDcup1_1 != null && BMDcup1_2 != null && BMDcup1_3 != null && BMDcup3_2 != null && BMDcup3_1 != null && BMDcup3_3 != null && BMDcup2_1 != null && BMDcup2_3 != null && BMDcup2_1b != null) {
                cup_animation.start();
            }
        }catch(Exception e){}
        playAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state is handed over through saveState before playAgain is called, so the
                // host already holds the starting teams when it restarts the game.
                bundle.putParcelableArrayList("listaDruzynStartowych", startTeams);
                callback.saveState(bundle);
                callback.playAgain();
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving the game is up to the host activity; the fragment does nothing else
                // here.
                callback.quitGame();
            }
        });
    return cupFragmentView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed to callbackManager so the callback registered on shareButton gets
        // it. Without this call, onSuccess and the toast never run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This cast sits outside the try, so a context that is not an Activity throws a plain
        // ClassCastException with no custom message.
        Activity activity=(Activity)context;
        try{
            // A host activity that does not implement GameCallbacks fails here at attach time,
            // with a message naming that activity, instead of later on a button click.
            callback=(GameCallbacks)activity;
        }catch (ClassCastException cc){
            throw new ClassCastException(activity.toString()+"Trzeba zaimplementować KomunikacjaGl");
        }
    }
}
