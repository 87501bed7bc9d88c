package com.calroro.exercises.hebrewvocabularyexercises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    private static final int[] ANSWERS = {R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4, R.id.answer5};
    private MainActivity activity;

    @Before
    public void freshProcess() throws Exception
    {
        // Starting a new activity does not reset these statics, so without this a test after the
        // purchase test would begin with ads off.
        MainActivity.mShowAds = true;
        QuestionAnswers.sourceLang = QuestionAnswers.Lang.LANG1;
        // getField finds only public fields; the field is set to the first constant of its own
        // enum type, whatever that type is.
        Field state = MainActivity.class.getField("mCurrentState");
        state.set(null, state.getType().getEnumConstants()[0]);
    }

    @Test
    public void startAsksAnEnglishWordWithItsTranslationAmongFiveAnswers() throws Exception
    {
        start();
        String question = text(R.id.question);
        // The question must be the first, English half of its asset line.
        assertEquals(question, pair(question)[0]);
        assertNotNull(answer(true));
        for(int id : ANSWERS)
            assertNotNull(pair(text(id)));
        assertEquals("Correct: 0", text(R.id.total_correct));
        assertEquals("Wrong: 0", text(R.id.total_wrong));
    }

    @Test
    public void answersCountAndTotalsAreReadAgainAtTheNextStart() throws Exception
    {
        start();
        Set<String> questions = new HashSet<>();
        for(int i = 0; i < 3; i++)
        {
            questions.add(text(R.id.question));
            answer(true).performClick();
        }
        questions.add(text(R.id.question));
        // Three right answers show four questions; a set of one would mean the same word came back
        // each time.
        assertTrue("a new question after a right answer", questions.size() > 1);

        String question = text(R.id.question);
        answer(false).performClick();
        assertEquals(question, text(R.id.question));
        assertEquals("Correct: 3", text(R.id.total_correct));
        assertEquals("Wrong: 1", text(R.id.total_wrong));

        // With the in-memory totals zeroed, the second start can show 3 and 1 only by reading back
        // what the first run stored.
        MainActivity.mTotalCorrect = MainActivity.mTotalWrong = 0;
        start();
        assertEquals("Correct: 3", text(R.id.total_correct));
        assertEquals("Wrong: 1", text(R.id.total_wrong));
    }

    @Test
    public void resetScoreSetsBothTotalsToZero() throws Exception
    {
        start();
        answer(true).performClick();
        answer(false).performClick();
        // Recreating first checks that reset also works on an activity rebuilt from saved state.
        rotate();
        tap(R.id.option_reset_score);
        assertEquals("Correct: 0", text(R.id.total_correct));
        assertEquals("Wrong: 0", text(R.id.total_wrong));
        SharedPreferences score = activity.getSharedPreferences(activity.getString(R.string.shared_preference_key), Context.MODE_PRIVATE);
        // A default of -1 tells a missing key apart from a stored zero.
        assertEquals(0, score.getInt(activity.getString(R.string.total_correct_key), -1));
        assertEquals(0, score.getInt(activity.getString(R.string.total_wrong_key), -1));
    }

    @Test
    public void flipAsksHebrewWithEnglishAnswersAndBack() throws Exception
    {
        start();
        rotate();
        tap(R.id.option_flip);
        String question = text(R.id.question);
        // After a flip the question is a second, Hebrew half and every answer is an English first
        // half.
        assertEquals(question, pair(question)[1]);
        for(int id : ANSWERS)
            assertEquals(text(id), pair(text(id))[0]);
        assertNotNull(answer(true));

        tap(R.id.option_flip);
        assertEquals(text(R.id.question), pair(text(R.id.question))[0]);
    }

    @Test
    public void vocabularyShowsThePairsAndPlayBringsTheExerciseBack() throws Exception
    {
        start();
        tap(R.id.option_vocabulary);
        assertNull(activity.findViewById(R.id.question));
        // This needs the asset to hold the dog line directly followed by the cat line.
        assertTrue(text(R.id.word_pairs).contains("dog - כלב\ncat - חתול\n"));
        // The vocabulary item is taken out of the menu while the list shows, and play puts it
        // back.
        assertNull(menuItem(R.id.option_vocabulary));

        tap(R.id.option_play);
        assertNull(activity.findViewById(R.id.word_pairs));
        assertNotNull(pair(text(R.id.question)));
        assertNotNull(menuItem(R.id.option_vocabulary));
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void wideScreenShowsBothPanes() throws Exception
    {
        start();
        assertNotNull(activity.findViewById(R.id.exercise_fragment));
        assertNotNull(activity.findViewById(R.id.vocabulary_fragment));
        assertNotNull(pair(text(R.id.question)));
        assertTrue(text(R.id.word_pairs).contains("dog - כלב"));
        assertNotNull(menuItem(R.id.option_reset_score));
        assertNotNull(menuItem(R.id.option_flip));
        assertNull(menuItem(R.id.option_vocabulary));
        assertNull(menuItem(R.id.option_play));
    }

    @Test
    public void adsShowABannerAndAnInterstitialEveryFifthCorrectAnswer() throws Exception
    {
        start();
        // The text comes from the stub AdView's loadAd.
        assertEquals("Ad", text(R.id.banner_ad_view));
        // Two rounds show that the count starts again: right answers 1 to 4 and 6 to 9 give no
        // toast, while 5 and 10 give the stub's interstitial toast.
        for(int round = 0; round < 2; round++)
        {
            ShadowToast.reset();
            for(int i = 0; i < 4; i++)
                answer(true).performClick();
            assertNull(ShadowToast.getLatestToast());
            answer(true).performClick();
            assertEquals("Interstitial ad", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void unpaidStoreKeepsTheAdsAfterRemoveAds()
    {
        start();
        tap(R.id.option_remove_ads);
        assertTrue(MainActivity.mShowAds);
        assertNotNull(menuItem(R.id.option_remove_ads));
    }

    @Test
    public void ownedOrBoughtNoAdsSkuTurnsTheAdsOff()
    {
        activity = Start.launch(new BillingServiceStandIn()
        {
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            {
                Bundle purchases = super.getPurchases(apiVersion, packageName, type, continuationToken);
                purchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").add(RuntimeEnvironment.getApplication().getString(R.string.no_ads_sku));
                return purchases;
            }
        });
        assertFalse(MainActivity.mShowAds);
        assertNull(menuItem(R.id.option_remove_ads));

        // In the second case the app starts unpaid and is then handed a purchase result, as the
        // store's buy screen would return it.
        MainActivity.mShowAds = true;
        start();
        activity.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"no_ads\"}"));
        // Lets work that the result handling posts to the main looper run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MainActivity.mShowAds);
        assertNull(menuItem(R.id.option_remove_ads));
    }

    private void start()
    {
        activity = Start.launch(new BillingServiceStandIn());
    }

    // Turns the device: the activity is made again from its saved state
    private void rotate()
    {
        activity = Start.controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // The asset's line (English, Hebrew) that holds the word, or null
    private String[] pair(String word) throws Exception
    {
        // The asset is read as UTF-8 so the Hebrew halves compare equal to the shown text.
        BufferedReader br = new BufferedReader(new InputStreamReader(activity.getAssets().open(ExerciseFragment.fileName), "UTF-8"));
        for(String line; (line = br.readLine()) != null; )
        {
            String[] pair = line.split("::");
            // A line without "::" would throw here at pair[1].
            if(pair[0].equals(word) || pair[1].equals(word))
                return pair;
        }
        return null;
    }

    private Button answer(boolean right) throws Exception
    {
        String[] pair = pair(text(R.id.question));
        // This works in both directions: the translation is whichever half is not the question.
        String translation = pair[0].equals(text(R.id.question)) ? pair[1] : pair[0];
        // With right true this returns the first button showing the translation, with false the
        // first that does not; it returns null if there is none.
        for(int id : ANSWERS)
            if(text(id).equals(translation) == right)
                return activity.findViewById(id);
        return null;
    }

    private MenuItem menuItem(int id)
    {
        // findItem gives null only when the item is not in the menu, not when the item is merely
        // hidden.
        return shadowOf(activity).getOptionsMenu().findItem(id);
    }

    private void tap(int id)
    {
        MenuItem item = menuItem(id);
        assertNotNull(item);
        // The handler is called directly, and the main looper is then idled so posted work ends
        // before the checks.
        activity.onOptionsItemSelected(item);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
