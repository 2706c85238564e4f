/*
 * Runs one league match screen. onCreateView reads the season, teams and match number from the
 * fragment arguments, finds the current match, fills in flags, names and strengths, and restores
 * the stored fan counts. Before kickoff the user may spend one small or one large fan on one side,
 * which raises that side's shown strength. The match button then starts three timers that move the
 * dice, spin them and update the score, and a second press stops them and shows the final dice.
 * The next-match buttons write the score into the season, update the team table and hand a bundle
 * to the host activity, while fan purchases go through IabHelper and the counts are kept encrypted
 * in shared preferences.
 */
package net.velnono.ligaswiatowa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.velnono.ligaswiatowa.util.IabHelper;
import net.velnono.ligaswiatowa.util.IabResult;
import net.velnono.ligaswiatowa.util.Inventory;
import net.velnono.ligaswiatowa.util.Purchase;

/**
 * The static fields are shared by every instance and are reached from the static resetDiceRotation
 * and from the timer tasks. Each onCreateView overwrites them with the views and bounds of the
 * newest screen.
 */
public class MatchFragment extends Fragment
{
    /**
     * Spin angle in degrees. WheelSpinTask raises it by 5 on every tick, and nothing here sets it
     * back to 0. resetDiceRotation only resets the views, so a later spin continues from the
     * stored angle.
     */
    static int rotationAngle;
    /**
     * Score and cheer state of the running match. leagueHelper.simulateScore writes it on the
     * score timer thread, and it is read on the UI thread when score text is posted and when the
     * match is stopped.
     */
    public static MatchData matchData;
    /**
     * Moves the dice containers. It exists only between the first and second press of the match
     * button, so MatchTickTask checks it for null: its ticks can run before it is built and after
     * it is cleared.
     */
    PieceBouncer simulation;
    static LinearLayout leftDiceRotor;
    static LinearLayout rightDiceRotor;
    /**
     * Bounds holders for the pitch and both dice. They are made new in every onCreateView and
     * handed to PieceBouncer at kickoff, together with leftParams and rightParams, whose margins
     * set where the dice start.
     */
    static TeamStats pitchBounds;
    static TeamStats rightDiceBounds;
    static TeamStats leftDiceBounds;
    static FrameLayout.LayoutParams leftParams;
    static FrameLayout.LayoutParams rightParams;
    /**
     * Host activity, set in onAttach. The next-match listener calls saveState and then
     * openNextSeason on it.
     */
    GameCallbacks callbacks;
    FrameLayout pitchLayout;
    static LinearLayout leftDiceContainer, rightDiceContainer;
    LinearLayout matchContainer, resultContainer;
    LinearLayout leftDiceFlag, rightDiceFlag;
    View mainContainer, startStopView;
    ImageView player1DiceImage, player2DiceImage;
    /**
     * One bundle per fragment. It is filled and passed to callbacks.saveState only when a
     * next-match button is pressed, so repeated presses overwrite the same keys.
     */
    Bundle resultBundle = new Bundle();
    Button matchButton;
    LeagueHelper leagueHelper = new LeagueHelper();
    Button nextMatchButton, nextMatchButton2;
    int matchNumber;
    String homeTeamName, awayTeamName;
    /**
     * homeGoals and awayGoals are copied from matchData only when the match is stopped, and the
     * next-match listener reads these copies, not matchData. currentMatchIndex is the position in
     * seasonMatches of the match whose id equals matchNumber.
     */
    int round, homeGoals, awayGoals, currentMatchIndex;
    ArrayList<Match> seasonMatches;
    ArrayList<SeasonTeam> seasonTeams;
    ArrayList chosenTeams;
    ArrayList<StartingTeam> startTeams;
    String supportedTeam;
    Context appContext;
    LinearLayout leftDiceBackground, rightDiceBackground;
    int counter = 0;
    String screenSize;
    private ShareButton shareButton;  // Facebook button
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private SharePhotoContent shareContent;
    private SharePhotoContent screenshotShareContent;
    LinearLayout facebookContainer, noFacebookContainer;
    /**
     * True until the first press of the match button, which uses it to tell kickoff from stop.
     * Nothing in this class sets it back to true.
     */
    boolean notStarted;
    boolean facebookInstalled, twitterInstalled;
    /**
     * Each timer is created once per view with its single task. A cancelled java.util.Timer cannot
     * take new tasks, so stopping the match or destroying the view ends them for good.
     */
    private TimerTask wheelTask;
    private Timer wheelTimer, matchTimer, scoreTimer;
    private TimerTask matchTask, scoreTask;
    Match currentMatch = null;
    LinearLayout screenshotLayout;
    private SharedPreferences preferences;
    /**
     * smallFansSeason plus smallFansBought gives totalSmallFans, which refreshCounters recomputes.
     * Large fans come only from largeFansBought. All three counts are read from preferences when
     * the view is built and written back by saveCheerCounts.
     */
    int smallFansSeason, smallFansBought, largeFansBought, totalSmallFans;
    CheerState cheerState;
    /**
     * Plus and minus show whether an option can be turned on or off. The mono fan pictures mark a
     * kind of fan with none left.
     */
    int arrowLeftRes = R.drawable.arrow_kibice_lewo;
    int arrowRightRes = R.drawable.arrow_kibice_prawo;
    int plusRes = R.drawable.plus;
    int minusRes = R.drawable.minus;
    int largeFanRes = R.drawable.kibice_duzi;
    int smallFanRes = R.drawable.kibice_mali;
    int largeFanMonoRes = R.drawable.kibice_duzi_mono;
    int smallFanMonoRes = R.drawable.kibice_mali_mono;
    ImageView smallLeftArrow, smallRightArrow, largeLeftArrow, largeRightArrow;
    ImageView smallLeftAdd, smallRightAdd, largeLeftAdd, largeRightAdd, leftSupporterFlag, rightSupporterFlag,
            leftResultFlag, rightResultFlag;
    TextView rightResultName, leftResultName, leftScoreText, rightScoreText;
    TextView smallFansCountText, largeFansCountText;
    TextView homeStrengthText, awayStrengthText;
    /**
     * The strength fields hold each team's startingRating. The bonus fields hold that strength
     * plus 1 for a small fan or plus 3 for a large fan, and are used only for the shown text.
     */
    int homeStrength, awayStrength, homeStrengthBonus, awayStrengthBonus;
    Drawable arrowLeftDrawable, arrowRightDrawable, plusDrawable, minusDrawable;
    ImageView smallFansBuyImage, largeFansBuyImage;
    LinearLayout cheerAddContainer;
    LinearLayout performanceContainer;
    ImageView performanceImage;
    /**
     * SKU and kind of the purchase in progress. buySmallFans or buyLargeFans set them before the
     * flow starts, and the billing callbacks and addPurchasedSmallFans read them later. Starting a
     * second purchase before the first ends overwrites them.
     */
    String purchaseSku, purchaseType;

    IabHelper billingHelper;
    String billingPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    /**
     * Built near the end of onCreateView. It chains an inventory query and a consume before any
     * fans are added.
     */
    IabHelper.OnIabPurchaseFinishedListener purchaseListener;

    public MatchFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup g, Bundle s)
    {
        // The callback manager must exist before the share dialog registers its callback further
        // down.
        callbackManager = CallbackManager.Factory.create();
        View layout = inflater.inflate(R.layout.fr_mecz, g, false);
        seasonMatches = getArguments().getParcelableArrayList("sezon");
        seasonTeams = getArguments().getParcelableArrayList("druzynySezonu");
        supportedTeam = getArguments().getString("kibicuje");
        round = getArguments().getInt("kolejka");
        chosenTeams = getArguments().getStringArrayList("druzynyWybrane");
        screenSize = getArguments().getString("rozmiar");
        startTeams = getArguments().getParcelableArrayList("listaDruzynStartowych");
        matchNumber = getArguments().getInt("nrMeczu");
        // The application context serves preferences, colors and dice images in later callbacks,
        // including those posted from timer threads.
        appContext = getActivity().getApplicationContext();

        smallFansBuyImage = (ImageView) layout.findViewById(R.id.kibiceMaliZakup);
        largeFansBuyImage = (ImageView) layout.findViewById(R.id.kibiceDuziZakup);
        cheerAddContainer = (LinearLayout) layout.findViewById(R.id.kibiceDodawanie);
        performanceContainer = (LinearLayout) layout.findViewById(R.id.kibiceWystepyKontener);
        // Hidden before kickoff. The match button shows it in place of cheerAddContainer.
        performanceContainer.setVisibility(LinearLayout.GONE);
        performanceImage = (ImageView) layout.findViewById(R.id.kibiceWystepy);
        matchButton = (Button) layout.findViewById(R.id.butStarKoniectMeczu);
        startStopView = layout.findViewById(R.id.startStop);
        mainContainer = layout.findViewById(R.id.kontenerMain);
        player1DiceImage = (ImageView) layout.findViewById(R.id.kostkaGracza1_obr);
        player2DiceImage = (ImageView) layout.findViewById(R.id.kostkaGracza2_obr);
        pitchLayout = (FrameLayout) layout.findViewById(R.id.boisko);
        screenshotLayout = (LinearLayout) layout.findViewById(R.id.zrzutEkranuFacebook);

        matchContainer = (LinearLayout) layout.findViewById(R.id.nasMeczKontener);
        resultContainer = (LinearLayout) layout.findViewById(R.id.wynikWlaczanieKontener);
        leftDiceContainer = (LinearLayout) layout.findViewById(R.id.kostkaLewaKontener);
        rightDiceContainer = (LinearLayout) layout.findViewById(R.id.kostkaPrawaKontener);
        rightDiceBackground = (LinearLayout) layout.findViewById(R.id.prawaKostkaTlo);
        leftDiceBackground = (LinearLayout) layout.findViewById(R.id.lewaKostkaTlo);

        // Timers and tasks are created here but not scheduled. Scheduling happens only on the
        // first press of the match button.
        scoreTimer = new Timer();
        scoreTask = new ScoreUpdateTask();

        matchTimer = new Timer();
        matchTask = new MatchTickTask();

        wheelTimer = new Timer();
        wheelTask = new WheelSpinTask();

        notStarted = true;

        nextMatchButton = (Button) layout.findViewById(R.id.nastMecz);
        nextMatchButton2 = (Button) layout.findViewById(R.id.nastMecz2);
        // The panel with the final dice stays hidden until the match is stopped.
        matchContainer.setVisibility(LinearLayout.GONE);

        leftDiceRotor = (LinearLayout) layout.findViewById(R.id.lewaKostkaObracanie);
        leftDiceFlag = (LinearLayout) layout.findViewById(R.id.lewaKostkaFlaga);

        rightDiceRotor = (LinearLayout) layout.findViewById(R.id.prawaKostkaObracanie);
        rightDiceFlag = (LinearLayout) layout.findViewById(R.id.prawaKostkaFlaga);

        facebookContainer = (LinearLayout) layout.findViewById(R.id.facebookContener);
        noFacebookContainer = (LinearLayout) layout.findViewById(R.id.NIEfacebookContener);
        shareButton = (ShareButton) layout.findViewById(R.id.shareButtonFac);
        facebookInstalled = getArguments().getBoolean("facebookInstalled");
        twitterInstalled = getArguments().getBoolean("twitterInstalled");

        // The share button gets a fixed picture as content right away, so it has something to
        // share before its click listener swaps in a screenshot. Any error while building it is
        // ignored and leaves the button without content.
        if (facebookInstalled)
        {
            try
            {
                Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.kostka_0);

                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(image)
                        .setCaption("")
                        .build();

                shareContent = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .build();
                shareButton.setShareContent(shareContent);
            }
            catch (Exception e)
            {

            }

            shareButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View arg0)
                {
                    try
                    {
                        // WRZUCANIE PRZYGOTOWANEGO OBRAZEK  formie kontentu do
                        // wrzucenia
                        screenshotLayout.setDrawingCacheEnabled(true);
                        // The cached bitmap is copied before the drawing cache is turned off,
                        // because turning the cache off destroys the bitmap that getDrawingCache
                        // returned.
                        Bitmap screenshot = Bitmap.createBitmap(screenshotLayout.getDrawingCache());
                        screenshotLayout.setDrawingCacheEnabled(false);
                        SharePhoto photo = new SharePhoto.Builder()
                                .setBitmap(screenshot)
                                .setCaption("")
                                .build();

                        screenshotShareContent = new SharePhotoContent.Builder()
                                .addPhoto(photo)
                                .build();
                        // The content is replaced inside the click handler, so the share uses the
                        // screen as it looks at the moment of the click. Any failure is ignored
                        // and the previous content stays.
                        shareButton.setShareContent(screenshotShareContent);
                    }
                    catch (Exception e)
                    {

                    }
                }
            });

            try
            {
                // The dialog is bound to this fragment, and its callback does nothing on success,
                // error or cancel. A failure to build it is only printed, and the screen
                // continues.
                shareDialog = new ShareDialog(this);

                shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>()
                {
                    @Override
                    public void onSuccess(Sharer.Result result)
                    {
                    }

                    @Override
                    public void onError(FacebookException error)
                    {
                    }

                    @Override
                    public void onCancel()
                    {
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        if (facebookInstalled)
        {
            facebookContainer.setVisibility(View.VISIBLE);
            noFacebookContainer.setVisibility(View.GONE);
        }
        else
        {
            facebookContainer.setVisibility(View.GONE);
            noFacebookContainer.setVisibility(View.VISIBLE);
        }

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int w = size.x;
        int h = size.y;

        // The dice area is 95 percent of the screen width and 45 percent of its height. On a 1080
        // by 1920 screen that gives 1026 by 864, so diceOffset is 205 and diceVerticalBase is 216.
        // The left die then starts at margins 205, 216 and the right die at 615, 216.
        Double w2 = w * 0.95;
        Double h2 = h * 0.45;

        // New holders are made on every view creation. Being static, they replace those of any
        // earlier screen.
        pitchBounds = new TeamStats();
        rightDiceBounds = new TeamStats();
        leftDiceBounds = new TeamStats();

        leagueHelper.recordViewBounds(pitchLayout, 1);
        leagueHelper.recordViewBounds(leftDiceContainer, 2);
        leagueHelper.recordViewBounds(rightDiceContainer, 3);

        int containerWidth = w2.intValue();
        int containerHeight = h2.intValue();
        int diceOffset = containerWidth / 5;
        int diceVerticalBase = containerHeight / 4;
        // With WRAP_CONTENT sizes, only the margins place the dice. The right die sits three
        // offsets from the left edge and the left die one offset, so they start two offsets apart
        // at the same height.
        leftParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        rightParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        leftParams.leftMargin = diceOffset;
        leftParams.topMargin = diceVerticalBase;
        leftDiceContainer.setLayoutParams(leftParams);
        rightParams.leftMargin = diceOffset * 3;
        rightParams.topMargin = diceVerticalBase;
        rightDiceContainer.setLayoutParams(rightParams);

        ImageView kupMalychKibicow = (ImageView) layout.findViewById(R.id.kupMalychKibicow);
        ImageView kupDuzychKibicow = (ImageView) layout.findViewById(R.id.kupDuzychKibicow);
        smallFansCountText = (TextView) layout.findViewById(R.id.kibiceMali);
        largeFansCountText = (TextView) layout.findViewById(R.id.kibiceDuzi);
        smallLeftArrow = (ImageView) layout.findViewById(R.id.maliLewaStrzalka);
        smallRightArrow = (ImageView) layout.findViewById(R.id.maliPrawaStrzalka);
        largeLeftArrow = (ImageView) layout.findViewById(R.id.duziLewaStrzalka);
        largeRightArrow = (ImageView) layout.findViewById(R.id.duziPrawaStrzalka);
        smallLeftAdd = (ImageView) layout.findViewById(R.id.kibiceMaliDodajLewa);
        smallRightAdd = (ImageView) layout.findViewById(R.id.kibiceMaliDodajPrawa);
        largeLeftAdd = (ImageView) layout.findViewById(R.id.kibiceDuziDodajLewa);
        largeRightAdd = (ImageView) layout.findViewById(R.id.kibiceDuziDodajPrawa);
        leftSupporterFlag = (ImageView) layout.findViewById(R.id.flagaKibiceLewa);
        rightSupporterFlag = (ImageView) layout.findViewById(R.id.flagaKibicePrawa);
        leftResultFlag = (ImageView) layout.findViewById(R.id.wynikFlagaLewa);
        rightResultFlag = (ImageView) layout.findViewById(R.id.wynikFlagaPrawa);
        leftScoreText = (TextView) layout.findViewById(R.id.wynikLewy);
        rightScoreText = (TextView) layout.findViewById(R.id.wynikPrawy);
        rightResultName = (TextView) layout.findViewById(R.id.prawaNazwaWynik);
        leftResultName = (TextView) layout.findViewById(R.id.lewaNazwaWynik);
        homeStrengthText = (TextView) layout.findViewById(R.id.silaLewa);
        awayStrengthText = (TextView) layout.findViewById(R.id.silaPrawa);

        // All four arrows share one handler, which tells them apart by view id.
        smallLeftArrow.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ImageView image = (ImageView) v;
                onCheerStepperClick(image);
            }
        });

        smallRightArrow.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ImageView image = (ImageView) v;
                onCheerStepperClick(image);
            }
        });

        largeLeftArrow.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ImageView image = (ImageView) v;
                onCheerStepperClick(image);
            }
        });

        largeRightArrow.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ImageView image = (ImageView) v;
                onCheerStepperClick(image);
            }
        });

        // The getDrawable overload that takes a theme exists from Lollipop on, and older versions
        // use the one-argument form. The same choice repeats for all four drawables.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            arrowLeftDrawable = getResources()
                    .getDrawable(R.drawable.arrow_kibice_lewo, getActivity().getApplicationContext().getTheme());
        }
        else
        {
            arrowLeftDrawable = getResources().getDrawable(R.drawable.arrow_kibice_lewo);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            arrowRightDrawable = getResources()
                    .getDrawable(R.drawable.arrow_kibice_prawo, getActivity().getApplicationContext().getTheme());
        }
        else
        {
            arrowRightDrawable = getResources().getDrawable(R.drawable.arrow_kibice_prawo);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            plusDrawable = getResources().getDrawable(R.drawable.plus, getActivity().getApplicationContext().getTheme());
        }
        else
        {
            plusDrawable = getResources().getDrawable(R.drawable.plus);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            minusDrawable = getResources().getDrawable(R.drawable.minus, getActivity().getApplicationContext().getTheme());
        }
        else
        {
            minusDrawable = getResources().getDrawable(R.drawable.minus);
        }

        // Fan counts live in a private preference file. Keys and values are both stored as hex
        // text from AesHexCipher, so an entry is found by encrypting its plain key name.
        preferences = appContext.getSharedPreferences("zasoby", Context.MODE_PRIVATE);

        String secretKey = AesHexCipher.secret;
        String sezonoweKibiceSzyfr = "0";
        String maliKibiceSzyfr = "0";
        String duziKibiceSzyfr = "0";

        try
        {
            // The default is the encrypted form of "0", so a missing entry goes through the same
            // decrypt step as a stored one. If encryption throws, the local keeps its plain "0".
            sezonoweKibiceSzyfr = preferences.getString(
                    AesHexCipher.encryptToHex(secretKey, "kibiceSezonowi"),
                    AesHexCipher.encryptToHex(secretKey, "0"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            maliKibiceSzyfr = preferences.getString(
                    AesHexCipher.encryptToHex(secretKey, "kibiceMali"),
                    AesHexCipher.encryptToHex(secretKey, "0"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            duziKibiceSzyfr = preferences.getString(
                    AesHexCipher.encryptToHex(secretKey, "kibiceDuzi"),
                    AesHexCipher.encryptToHex(secretKey, "0"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        String kibiceSezonowi = "0";
        String kibiceMali = "0";
        String kibiceDuzi = "0";

        // If decryption throws, the count keeps its default "0".
        try
        {
            kibiceSezonowi = AesHexCipher.decryptFromHex(secretKey, sezonoweKibiceSzyfr);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            kibiceMali = AesHexCipher.decryptFromHex(secretKey, maliKibiceSzyfr);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            kibiceDuzi = AesHexCipher.decryptFromHex(secretKey, duziKibiceSzyfr);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Integer.valueOf throws NumberFormatException when the decrypted text is not a decimal
        // integer, and nothing here catches it.
        int tempKibiceSezonowi = Integer.valueOf(kibiceSezonowi);
        int tempKibiceMali = Integer.valueOf(kibiceMali);
        int tempKibiceDuzi = Integer.valueOf(kibiceDuzi);

        smallFansSeason = tempKibiceSezonowi;
        smallFansBought = tempKibiceMali;
        largeFansBought = tempKibiceDuzi;

        kupMalychKibicow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                buySmallFans();
            }
        });

        kupDuzychKibicow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                buyLargeFans();
            }
        });

        // Built after the counts are loaded but before totalSmallFans is computed, so
        // smallAvailable starts out false. refreshCounters, called below, sets both availability
        // flags again from the counts.
        cheerState = new CheerState();

        // If several matches share the id, the last one wins. If none matches, currentMatch stays
        // null and the next statement throws, so matchNumber must be an id in the season.
        for (int i = 0; i < seasonMatches.size(); i++)
        {
            if (seasonMatches.get(i).getId() == matchNumber)
            {
                currentMatch = seasonMatches.get(i);
                currentMatchIndex = i;
            }
        }

        int homeTeamId = currentMatch.getHomeId();
        int awayTeamId = currentMatch.getAwayId();

        // Team ids are turned into names through chosenTeams. Each name then gives the flag
        // resource, the localized label and the starting rating.
        homeTeamName = leagueHelper.teamNameAt(homeTeamId, chosenTeams);
        awayTeamName = leagueHelper.teamNameAt(awayTeamId, chosenTeams);

        int homeFlagResourceId = leagueHelper.flagResource(homeTeamName);
        int awayFlagResourceId = leagueHelper.flagResource(awayTeamName);

        String homeTeamLabel = leagueHelper.localizedName(appContext, homeTeamName);
        String awayTeamLabel = leagueHelper.localizedName(appContext, awayTeamName);

        leftDiceFlag.setBackgroundResource(homeFlagResourceId);
        rightDiceFlag.setBackgroundResource(awayFlagResourceId);
        leftResultName.setText(homeTeamLabel);
        rightResultName.setText(awayTeamLabel);

        // MatchData gets the same starting ratings that are stored in homeStrength and
        // awayStrength below. The cheer bonus is not added here; only the active flags are copied
        // in at kickoff.
        matchData = new MatchData(homeTeamName, awayTeamName, leagueHelper.startingRating(homeTeamName),
                leagueHelper.startingRating(awayTeamName));

        leftSupporterFlag.setImageResource(homeFlagResourceId);
        rightSupporterFlag.setImageResource(awayFlagResourceId);
        leftResultFlag.setImageResource(homeFlagResourceId);
        rightResultFlag.setImageResource(awayFlagResourceId);

        homeStrength = leagueHelper.startingRating(homeTeamName);
        awayStrength = leagueHelper.startingRating(awayTeamName);

        // Draws the counts, the strengths and the arrow states once, before any user input.
        refreshCounters();

        // Used by both next-match buttons. It stores the copied goals in the season match, marks
        // it played and updates the table. For 2:1, recordWin gets the home name with 2, 1 and
        // recordLoss gets the away name with 2, 1. For 0:3 the away side wins with 3, 0. A draw
        // passes only the home goal count, and since the three conditions exclude each other,
        // exactly one branch runs.
        android.view.View.OnClickListener nextClickListener = new android.view.View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                seasonMatches.get(currentMatchIndex).setHomeGoals(homeGoals);
                seasonMatches.get(currentMatchIndex).setAwayGoals(awayGoals);
                seasonMatches.get(currentMatchIndex).markPlayed();

                if (homeGoals == awayGoals)
                {
                    seasonTeams = leagueHelper.recordDraw(homeTeamName, awayTeamName, seasonTeams,
                            homeGoals);
                }

                if (homeGoals > awayGoals)
                {
                    seasonTeams = leagueHelper.recordWin(homeTeamName, seasonTeams, homeGoals, awayGoals);
                    seasonTeams = leagueHelper.recordLoss(awayTeamName, seasonTeams, homeGoals, awayGoals);
                }

                if (homeGoals < awayGoals)
                {
                    seasonTeams = leagueHelper.recordWin(awayTeamName, seasonTeams, awayGoals, homeGoals);
                    seasonTeams = leagueHelper.recordLoss(homeTeamName, seasonTeams, awayGoals, homeGoals);
                }

                // State is saved through the host before openNextSeason is called, so the next
                // screen can read it.
                resultBundle.putString("kibicuje", supportedTeam);
                resultBundle.putInt("kolejka", round);
                resultBundle.putStringArrayList("druzynyWybrane", chosenTeams);
                resultBundle.putParcelableArrayList("sezon", seasonMatches);
                resultBundle.putParcelableArrayList("druzynySezonu", seasonTeams);
                resultBundle.putString("rozmiar", screenSize);
                resultBundle.putParcelableArrayList("listaDruzynStartowych", startTeams);
                callbacks.saveState(resultBundle);
                callbacks.openNextSeason();
            }
        };

        nextMatchButton.setOnClickListener(nextClickListener);
        nextMatchButton2.setOnClickListener(nextClickListener);

        // The first press is kickoff and later presses stop the match.
        matchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (notStarted)
                {
                    leftDiceContainer.setVisibility(View.VISIBLE);
                    rightDiceContainer.setVisibility(View.VISIBLE);

                    // If both a small and a large flag were set, the large picture would win
                    // because it is set last. refreshCounters hides the other arrows while one
                    // option is active, so normally only one flag is set.
                    if (cheerState.getSmallHomeActive() || cheerState.getSmallAwayActive())
                    {
                        performanceImage.setImageResource(smallFanRes);
                    }

                    if (cheerState.getLargeHomeActive() || cheerState.getLargeAwayActive())
                    {
                        performanceImage.setImageResource(largeFanRes);
                    }

                    resultContainer.setVisibility(View.VISIBLE);
                    matchButton.setText(getString(R.string.butKoniectMeczu));
                    notStarted = false;
                    // Scores update 2 ms after kickoff and then every 300 ms, with a fixed delay
                    // between runs.
                    scoreTimer.schedule(scoreTask, 2, 300);
                    matchData.setLargeHomeActive(cheerState.getLargeHomeActive());
                    matchData.setLargeAwayActive(cheerState.getLargeAwayActive());
                    matchData.setSmallHomeActive(cheerState.getSmallHomeActive());
                    matchData.setSmallAwayActive(cheerState.getSmallAwayActive());
                    // Fans spent with the arrows are written to preferences only here, at kickoff,
                    // or after a purchase. Toggling arrows and then leaving the screen stores
                    // nothing.
                    saveCheerCounts();
                    cheerAddContainer.setVisibility(LinearLayout.GONE);
                    performanceContainer.setVisibility(LinearLayout.VISIBLE);
                    // Movement ticks every 5 ms at a fixed rate after a 300 ms delay. The
                    // simulation is built just after scheduling, and MatchTickTask skips ticks
                    // while it is still null.
                    matchTimer.scheduleAtFixedRate(matchTask, 300, 5);
                    simulation = new PieceBouncer(leftParams, rightParams, pitchBounds, leftDiceBounds,
                            rightDiceBounds, leftDiceContainer, rightDiceContainer);
                    // bringToFront moves each rotor to the top of its own parent's child order, so
                    // the spinning dice draw over their siblings.
                    leftDiceRotor.bringToFront();
                    rightDiceRotor.bringToFront();
                    // Spin ticks come every 100 ms after a 100 ms delay, at 5 degrees per tick. A
                    // full turn takes 72 ticks, about 7.2 seconds.
                    wheelTimer.schedule(wheelTask, 100, 100);
                }
                else
                {
                    // Cancelling all three timers first stops new ticks. The simulation is then
                    // sent back to its start and cleared, so a tick already running finds null and
                    // does nothing.
                    scoreTimer.cancel();
                    matchTimer.cancel();
                    wheelTimer.cancel();
                    simulation.animateToStart();
                    simulation = null;
                    startStopView.setVisibility(View.GONE);
                    matchContainer.setVisibility(View.VISIBLE);
                    // The final goals are copied into fields because the next-match listener reads
                    // those fields. The dice images are drawn again from the same values, and
                    // image errors are ignored.
                    homeGoals = matchData.getHomeGoals();
                    awayGoals = matchData.getAwayGoals();

                    try
                    {
                        leagueHelper.setDiceImage(matchData.getHomeGoals(), player1DiceImage, appContext);
                    }
                    catch (Exception e)
                    {

                    }

                    try
                    {
                        leagueHelper.setDiceImage(matchData.getAwayGoals(), player2DiceImage, appContext);
                    }
                    catch (Exception e)
                    {

                    }
                }
            }
        });

        // Billing setup starts asynchronously as soon as the view is built.
        billingHelper = new IabHelper(appContext, billingPublicKey);
        billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
        {
            @Override
            public void onIabSetupFinished(IabResult result)
            {
                result.isSuccess();
            }
        });

        // The purchase chain runs like this. launchPurchaseFlow leads to onActivityResult, which
        // passes the result to billingHelper, which calls onIabPurchaseFinished. A matching SKU
        // starts an inventory query, the owned purchase is consumed, and only a successful consume
        // adds the fans.
        purchaseListener = new IabHelper.OnIabPurchaseFinishedListener()
        {
            IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener()
            {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory)
                {
                    // On failure only a debug line is logged, and nothing is consumed or added.
                    if (result.isFailure())
                    {
                        Log.d("Gra", "Handle failure");
                    }
                    else
                    {
                        try
                        {
                            billingHelper.consumeAsync(inventory.getPurchase(purchaseSku), consumeListener);
                        }
                        catch (IabHelper.IabAsyncInProgressException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            };

            IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener()
            {
                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result)
                {
                    if (result.isSuccess())
                    {
                        // Adds fans for whatever purchaseType is current, not for the SKU of the
                        // consumed purchase.
                        addPurchasedSmallFans();
                    }
                }
            };

            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase)
            {
                // A failed purchase ends here without a query, and the counts stay as they were.
                if (result.isFailure())
                {
                    return;
                }

                // A purchase whose SKU differs from the one started last is ignored.
                if (purchase.getSku().equals(purchaseSku))
                {
                    queryInventory();
                }
            }

            public void queryInventory()
            {
                try
                {
                    billingHelper.queryInventoryAsync(inventoryListener);
                }
                catch (IabHelper.IabAsyncInProgressException e)
                {
                    e.printStackTrace();
                }
            }
        };

        return layout;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The timers run on their own threads and post to these views, so cancelling them here
        // stops updates to views that are gone. Cancelling a timer that was never scheduled or was
        // already cancelled has no further effect.
        scoreTimer.cancel();
        matchTimer.cancel();
        wheelTimer.cancel();
    }

    /**
     * Static, so it can be called without an instance. It uses the rotors of the last created
     * view, so onCreateView must have run first. Posting runs the reset on the UI thread, and
     * rotationAngle itself is left unchanged.
     */
    public static void resetDiceRotation()
    {
        leftDiceRotor.post(new Runnable()
        {
            @Override
            public void run()
            {
                leftDiceRotor.setRotation(0);
            }
        });
        rightDiceRotor.post(new Runnable()
        {
            @Override
            public void run()
            {
                rightDiceRotor.setRotation(0);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // When billingHelper reports that it handled the result, the default handling is skipped.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data))
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The cast to Activity sits outside the try, so a context that is not an Activity throws a
        // plain ClassCastException. An activity that does not implement GameCallbacks throws with
        // the added message.
        Activity a = (Activity) context;

        try
        {
            callbacks = (GameCallbacks) a;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(a.toString() + "Trzeba zaimplementowa\u0107 KomunikacjaGl");
        }
    }

    /**
     * Each arrow toggles one cheer option. Turning it on spends one fan and shows minus, and
     * turning it off returns one and shows plus. Small fans come from the season pool while it is
     * above 0 and otherwise from the bought pool: with 2 season fans, turning on leaves 1 and
     * turning off brings it back to 2. Large fans always use largeFansBought, and all changes stay
     * in memory until saveCheerCounts.
     */
    public void onCheerStepperClick(ImageView image)
    {
        switch (image.getId())
        {
            case R.id.maliLewaStrzalka:
                if (cheerState.getSmallHomeActive())
                {
                    if (smallFansSeason > 0)
                    {
                        smallFansSeason++;
                    }
                    else
                    {
                        smallFansBought++;
                    }
                    cheerState.setSmallHomeActive(false);
                    image.setImageResource(plusRes);
                }
                else
                {
                    if (smallFansSeason > 0)
                    {
                        smallFansSeason--;
                    }
                    else
                    {
                        smallFansBought--;
                    }
                    cheerState.setSmallHomeActive(true);
                    image.setImageResource(minusRes);
                }
                break;

            case R.id.maliPrawaStrzalka:
                if (cheerState.getSmallAwayActive())
                {
                    if (smallFansSeason > 0)
                    {
                        smallFansSeason++;
                    }
                    else
                    {
                        smallFansBought++;
                    }
                    cheerState.setSmallAwayActive(false);
                    image.setImageResource(plusRes);
                }
                else
                {
                    if (smallFansSeason > 0)
                    {
                        smallFansSeason--;
                    }
                    else
                    {
                        smallFansBought--;
                    }
                    cheerState.setSmallAwayActive(true);
                    image.setImageResource(minusRes);
                }
                break;

            case R.id.duziLewaStrzalka:
                if (cheerState.getLargeHomeActive())
                {
                    largeFansBought++;
                    cheerState.setLargeHomeActive(false);
                    image.setImageResource(plusRes);
                }
                else
                {
                    largeFansBought--;
                    cheerState.setLargeHomeActive(true);
                    image.setImageResource(minusRes);
                }
                break;

            case R.id.duziPrawaStrzalka:
                if (cheerState.getLargeAwayActive())
                {
                    largeFansBought++;
                    cheerState.setLargeAwayActive(false);
                    image.setImageResource(plusRes);
                }
                else
                {
                    largeFansBought--;
                    cheerState.setLargeAwayActive(true);
                    image.setImageResource(minusRes);
                }
                break;
        }

        // Redraws the counts and keeps a single option active by hiding the other arrows.
        refreshCounters();
    }

    /**
     * Writes all counts as encrypted key and value pairs. If an encryption throws, the puts
     * already made stay in the editor and are still committed.
     */
    public void saveCheerCounts()
    {
        SharedPreferences.Editor editor = preferences.edit();
        String secretKey = AesHexCipher.secret;
        String sezonoweKibiceSzyfr = "0";
        String maliKibiceSzyfr = "0";
        String duziKibiceSzyfr = "0";

        try
        {
            sezonoweKibiceSzyfr = String.valueOf(smallFansSeason);
            maliKibiceSzyfr = String.valueOf(smallFansBought);
            duziKibiceSzyfr = String.valueOf(largeFansBought);

            editor.putString(AesHexCipher.encryptToHex(secretKey, "kibiceSezonowi"),
                    AesHexCipher.encryptToHex(secretKey, sezonoweKibiceSzyfr));
            editor.putString(AesHexCipher.encryptToHex(secretKey, "kibiceMali"),
                    AesHexCipher.encryptToHex(secretKey, maliKibiceSzyfr));
            editor.putString(AesHexCipher.encryptToHex(secretKey, "kibiceDuzi"),
                    AesHexCipher.encryptToHex(secretKey, duziKibiceSzyfr));

            // additional values derived from the counts, stored under further keys
            String kibiceWielcy = String.valueOf(smallFansSeason + smallFansBought + largeFansBought + 7);
            // All four derived values are recomputed from the current counts on every save. With 2
            // season fans, 1 bought small fan and no large fans, they come to 10, 16, 18 and 24.
            String kibiceZapasowi = String.valueOf((smallFansSeason + smallFansBought + 5) * 2);
            String strzalyGlowne = String.valueOf((smallFansSeason + smallFansBought + 3 + largeFansBought) * 3);
            String pucharyPrzednie = String.valueOf((smallFansSeason + smallFansBought + 9) * 2);

            editor.putString(AesHexCipher.encryptToHex(secretKey, "kibiceWielcy"),
                    AesHexCipher.encryptToHex(secretKey, kibiceWielcy));
            editor.putString(AesHexCipher.encryptToHex(secretKey, "kibiceZapasowi"),
                    AesHexCipher.encryptToHex(secretKey, kibiceZapasowi));
            editor.putString(AesHexCipher.encryptToHex(secretKey, "strzalyGlowne"),
                    AesHexCipher.encryptToHex(secretKey, strzalyGlowne));
            editor.putString(AesHexCipher.encryptToHex(secretKey, "pucharyPrzednie"),
                    AesHexCipher.encryptToHex(secretKey, pucharyPrzednie));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // commit writes synchronously, so the counts are stored before the match timers start.
        editor.commit();
    }

    /**
     * Runs only after a consume succeeds. A large purchase adds 25 to largeFansBought and a small
     * one adds 40 to smallFansBought. The counts are saved before the screen is redrawn, and
     * purchaseType must already be set by one of the buy methods.
     */
    public void addPurchasedSmallFans()
    {
        if (purchaseType.equals("duzi"))
        {
            largeFansBought += 25;
        }

        if (purchaseType.equals("mali"))
        {
            smallFansBought += 40;
        }

        saveCheerCounts();
        refreshCounters();
    }

    /**
     * SKU and type are set before launching because the billing callbacks read them from these
     * fields. Debug logging is turned on only after the flow has been launched.
     */
    public void buyLargeFans()
    {
        purchaseSku = "net.velnono.ligaswiatowa.duzikibice";
        purchaseType = "duzi";

        try
        {
            billingHelper.launchPurchaseFlow(getActivity(), purchaseSku, 10001, purchaseListener, "mypurchasetoken");
            billingHelper.enableDebugLogging(true);
        }
        catch (IabHelper.IabAsyncInProgressException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as buyLargeFans with the small-fan SKU. A successful consume adds 40 small fans.
     */
    public void buySmallFans()
    {
        purchaseSku = "net.velnono.ligaswiatowa.malikibice";
        purchaseType = "mali";

        try
        {
            billingHelper.launchPurchaseFlow(getActivity(), purchaseSku, 10001, purchaseListener, "mypurchasetoken");
            billingHelper.enableDebugLogging(true);
        }
        catch (IabHelper.IabAsyncInProgressException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Both strengths are first reset to their base value in white. An option counts as available
     * when its count is above 0, which shows its arrows and colored icons; otherwise the arrows
     * are hidden and unclickable and the icons turn grey. Each active option then hides the other
     * three arrows and shows its side's strength plus the bonus in yellow, so a rating of 5 with a
     * large fan shows 8.
     */
    public void refreshCounters()
    {
        homeStrengthText.setText(String.valueOf(homeStrength));
        awayStrengthText.setText(String.valueOf(awayStrength));
        homeStrengthText.setTextColor(ContextCompat.getColor(appContext, R.color.white));
        awayStrengthText.setTextColor(ContextCompat.getColor(appContext, R.color.white));
        totalSmallFans = smallFansSeason + smallFansBought;
        smallFansCountText.setText("" + totalSmallFans);
        largeFansCountText.setText("" + largeFansBought);

        if (totalSmallFans > 0)
        {
            smallFansBuyImage.setImageResource(smallFanRes);
            cheerState.setSmallAvailable(true);
        }
        else
        {
            smallFansBuyImage.setImageResource(smallFanMonoRes);
            cheerState.setSmallAvailable(false);
        }

        if (largeFansBought > 0)
        {
            largeFansBuyImage.setImageResource(largeFanRes);
            cheerState.setLargeAvailable(true);
        }
        else
        {
            largeFansBuyImage.setImageResource(largeFanMonoRes);
            cheerState.setLargeAvailable(false);
        }

        // Availability is set from the counts just above. An exhausted kind keeps its grey icons
        // visible but loses both arrows.
        if (cheerState.getSmallAvailable())
        {
            smallLeftArrow.setVisibility(ImageView.VISIBLE);
            smallLeftArrow.setClickable(true);
            smallRightArrow.setVisibility(ImageView.VISIBLE);
            smallRightArrow.setClickable(true);
            smallLeftAdd.setVisibility(ImageView.VISIBLE);
            smallRightAdd.setVisibility(ImageView.VISIBLE);
            smallLeftAdd.setImageResource(smallFanRes);
            smallRightAdd.setImageResource(smallFanRes);
        }
        else
        {
            smallLeftArrow.setVisibility(ImageView.INVISIBLE);
            smallLeftArrow.setClickable(false);
            smallRightArrow.setVisibility(ImageView.INVISIBLE);
            smallRightArrow.setClickable(false);
            smallLeftAdd.setVisibility(ImageView.VISIBLE);
            smallRightAdd.setVisibility(ImageView.VISIBLE);
            smallLeftAdd.setImageResource(smallFanMonoRes);
            smallRightAdd.setImageResource(smallFanMonoRes);
        }

        if (cheerState.getLargeAvailable())
        {
            largeLeftArrow.setVisibility(ImageView.VISIBLE);
            largeLeftArrow.setClickable(true);
            largeRightArrow.setVisibility(ImageView.VISIBLE);
            largeRightArrow.setClickable(true);
            largeLeftAdd.setVisibility(ImageView.VISIBLE);
            largeRightAdd.setVisibility(ImageView.VISIBLE);
            largeLeftAdd.setImageResource(largeFanRes);
            largeRightAdd.setImageResource(largeFanRes);
        }
        else
        {
            largeLeftArrow.setVisibility(ImageView.INVISIBLE);
            largeLeftArrow.setClickable(false);
            largeRightArrow.setVisibility(ImageView.INVISIBLE);
            largeRightArrow.setClickable(false);
            largeLeftAdd.setVisibility(ImageView.VISIBLE);
            largeRightAdd.setVisibility(ImageView.VISIBLE);
            largeLeftAdd.setImageResource(largeFanMonoRes);
            largeRightAdd.setImageResource(largeFanMonoRes);
        }

        // These four checks run after availability, so a hidden arrow stays hidden even when its
        // kind still has fans left.
        if (cheerState.smallHomeActive)
        {
            smallRightArrow.setVisibility(ImageView.INVISIBLE);
            largeLeftArrow.setVisibility(ImageView.INVISIBLE);
            largeRightArrow.setVisibility(ImageView.INVISIBLE);
            smallRightArrow.setClickable(false);
            largeLeftArrow.setClickable(false);
            largeRightArrow.setClickable(false);
            homeStrengthBonus = homeStrength + 1;
            homeStrengthText.setText(String.valueOf(homeStrengthBonus));
            homeStrengthText.setTextColor(ContextCompat.getColor(appContext, R.color.yellow));
        }

        if (cheerState.smallAwayActive)
        {
            smallLeftArrow.setVisibility(ImageView.INVISIBLE);
            largeLeftArrow.setVisibility(ImageView.INVISIBLE);
            largeRightArrow.setVisibility(ImageView.INVISIBLE);
            smallLeftArrow.setClickable(false);
            largeLeftArrow.setClickable(false);
            largeRightArrow.setClickable(false);
            awayStrengthBonus = awayStrength + 1;
            awayStrengthText.setText(String.valueOf(awayStrengthBonus));
            awayStrengthText.setTextColor(ContextCompat.getColor(appContext, R.color.yellow));
        }

        if (cheerState.largeHomeActive)
        {
            smallLeftArrow.setVisibility(ImageView.INVISIBLE);
            smallRightArrow.setVisibility(ImageView.INVISIBLE);
            largeRightArrow.setVisibility(ImageView.INVISIBLE);
            smallLeftArrow.setClickable(false);
            smallRightArrow.setClickable(false);
            largeRightArrow.setClickable(false);
            homeStrengthBonus = homeStrength + 3;
            homeStrengthText.setText(String.valueOf(homeStrengthBonus));
            homeStrengthText.setTextColor(ContextCompat.getColor(appContext, R.color.yellow));
        }

        if (cheerState.largeAwayActive)
        {
            smallLeftArrow.setVisibility(ImageView.INVISIBLE);
            smallRightArrow.setVisibility(ImageView.INVISIBLE);
            largeLeftArrow.setVisibility(ImageView.INVISIBLE);
            smallLeftArrow.setClickable(false);
            smallRightArrow.setClickable(false);
            largeLeftArrow.setClickable(false);
            awayStrengthBonus = awayStrength + 3;
            awayStrengthText.setText(String.valueOf(awayStrengthBonus));
            awayStrengthText.setTextColor(ContextCompat.getColor(appContext, R.color.yellow));
        }
    }

    /**
     * Cheer choices for this screen: four active flags, kept to at most one true by
     * refreshCounters, and two availability flags. It is an inner class, so its constructor reads
     * the fragment's counts.
     */
    public class CheerState
    {
        public boolean smallHomeActive = false;
        public boolean largeHomeActive = false;
        public boolean smallAwayActive = false;
        public boolean largeAwayActive = false;
        public boolean largeAvailable;
        public boolean smallAvailable;

        /**
         * Availability here comes from the counts at construction time. Later changes come only
         * through the setters, which refreshCounters calls on every redraw.
         */
        public CheerState()
        {
            if (largeFansBought > 0)
            {
                largeAvailable = true;
            }
            else
            {
                largeAvailable = false;
            }

            if (totalSmallFans > 0)
            {
                smallAvailable = true;
            }
            else
            {
                smallAvailable = false;
            }
        }

        public void setSmallHomeActive(boolean value)
        {
            smallHomeActive = value;
        }

        public boolean getSmallHomeActive()
        {
            return smallHomeActive;
        }

        public void setLargeHomeActive(boolean value)
        {
            largeHomeActive = value;
        }

        public boolean getLargeHomeActive()
        {
            return largeHomeActive;
        }

        public void setSmallAwayActive(boolean value)
        {
            smallAwayActive = value;
        }

        public boolean getSmallAwayActive()
        {
            return smallAwayActive;
        }

        public void setLargeAwayActive(boolean value)
        {
            largeAwayActive = value;
        }

        public boolean getLargeAwayActive()
        {
            return largeAwayActive;
        }

        public void setSmallAvailable(boolean value)
        {
            smallAvailable = value;
        }

        public boolean getSmallAvailable()
        {
            return smallAvailable;
        }

        public void setLargeAvailable(boolean value)
        {
            largeAvailable = value;
        }

        public boolean getLargeAvailable()
        {
            return largeAvailable;
        }
    }

    /**
     * Runs on the match timer thread every 5 ms. It calls startMoving only while a simulation
     * exists.
     */
    private class MatchTickTask extends TimerTask
    {
        @Override
        public void run()
        {
            if (simulation != null)
            {
                simulation.startMoving();
            }
        }
    }

    /**
     * Advances the score off the UI thread, then posts the text and dice updates to the views,
     * since views may only be changed on the UI thread. Dice image errors are ignored.
     */
    private class ScoreUpdateTask extends TimerTask
    {
        @Override
        public void run()
        {
            leagueHelper.simulateScore(matchData);

            // Each posted runnable reads matchData when it runs, not when it is posted. It
            // therefore shows the latest goals even if another tick happened in between.
            player1DiceImage.post(new Runnable()
            {
                @Override
                public void run()
                {
                    leftScoreText.setText("" + matchData.getHomeGoals());

                    try
                    {
                        leagueHelper.setDiceImage(matchData.getHomeGoals(), player1DiceImage, appContext);
                    }
                    catch (Exception e)
                    {

                    }
                }
            });

            player2DiceImage.post(new Runnable()
            {
                @Override
                public void run()
                {
                    rightScoreText.setText("" + matchData.getAwayGoals());

                    try
                    {
                        leagueHelper.setDiceImage(matchData.getAwayGoals(), player2DiceImage, appContext);
                    }
                    catch (Exception e)
                    {

                    }
                }
            });
        }
    }

    /**
     * Runs every 100 ms on the wheel timer thread and only changes the shared angle there. The
     * rotation itself is posted to the views.
     */
    private class WheelSpinTask extends TimerTask
    {
        @Override
        public void run()
        {
            int animationDegrees = 5;

            // Both branches give the same value, so the angle runs 5, 10, 15 and so on. The left
            // rotor turns by the angle and the right by its negative, so they spin in opposite
            // directions.
            if (rotationAngle == 0)
            {
                rotationAngle = animationDegrees;
            }
            else
            {
                rotationAngle += animationDegrees;
            }

            leftDiceRotor.post(new Runnable()
            {
                @Override
                public void run()
                {
                    leftDiceRotor.setRotation(rotationAngle);
                }
            });

            rightDiceRotor.post(new Runnable()
            {
                @Override
                public void run()
                {
                    rightDiceRotor.setRotation(-rotationAngle);
                }
            });
        }
    }

    /**
     * Static nested class, so it holds no link to the fragment. One instance is made per match and
     * filled through its setters while the score is simulated.
     */
    public static class MatchData
    {
        private String homeTeam;
        private String awayTeam;
        private int homeStrength;
        private int awayStrength;
        private int homeTotal;
        private int awayTotal;
        private boolean leftLoser;
        private boolean rightLoser;
        private boolean leftWinner;
        private boolean rightWinner;
        private boolean smallHomeActive;
        private boolean largeHomeActive;
        private boolean smallAwayActive;
        private boolean largeAwayActive;
        private boolean leftDraw;
        private boolean rightDraw;
        private int homeGoals;
        private int awayGoals;

        /**
         * Only names and starting ratings are set. Goals, totals, results and cheer flags keep
         * their defaults of 0 and false until set.
         */
        public MatchData(String home, String away, int homeStrength, int awayStrength)
        {
            this.homeTeam = home;
            this.awayTeam = away;
            this.homeStrength = homeStrength;
            this.awayStrength = awayStrength;
        }

        public String getHomeTeam()
        {
            return homeTeam;
        }

        public void setHomeGoals(int set)
        {
            homeGoals = set;
        }

        public void setLeftLoser(boolean set)
        {
            leftLoser = set;
        }

        public int getHomeGoals()
        {
            return homeGoals;
        }

        public void setAwayGoals(int set)
        {
            awayGoals = set;
        }

        public void setRightLoser(boolean set)
        {
            rightLoser = set;
        }

        public void setAwayTotal(int set)
        {
            awayTotal = set;
        }

        public void setLeftWinner(boolean set)
        {
            leftWinner = set;
        }

        public boolean isLeftWinner()
        {
            return leftWinner;
        }

        public void setHomeTotal(int set)
        {
            homeTotal = set;
        }

        /**
         * The cheer flags are copied here from CheerState at kickoff, before the cheer panel is
         * hidden.
         */
        public void setSmallHomeActive(boolean set)
        {
            smallHomeActive = set;
        }

        public boolean getSmallHomeActive()
        {
            return smallHomeActive;
        }

        public void setLargeHomeActive(boolean set)
        {
            largeHomeActive = set;
        }

        public boolean getLargeHomeActive()
        {
            return largeHomeActive;
        }

        public String getAwayTeam()
        {
            return awayTeam;
        }

        public void setRightWinner(boolean set)
        {
            rightWinner = set;
        }

        public int getAwayGoals()
        {
            return awayGoals;
        }

        public void setLeftDraw(boolean set)
        {
            leftDraw = set;
        }

        public void setRightDraw(boolean set)
        {
            rightDraw = set;
        }

        public boolean getSmallAwayActive()
        {
            return smallAwayActive;
        }

        public void setSmallAwayActive(boolean set)
        {
            smallAwayActive = set;
        }

        public boolean getLargeAwayActive()
        {
            return largeAwayActive;
        }

        public void setLargeAwayActive(boolean set)
        {
            largeAwayActive = set;
        }
    }
}
