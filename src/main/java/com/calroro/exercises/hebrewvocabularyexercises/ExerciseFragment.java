/*
 * Runs the multiple-choice quiz screen. It builds a QuestionAnswers for each question, shows the
 * prompt and five answer buttons, and judges a tap by the text on the button. Running totals live
 * in MainActivity's static counters; updateScore shows them and writes them to shared preferences,
 * and onCreateView reads them back at start. When MainActivity.mShowAds is set, it loads a banner
 * ad and an interstitial ad, and the interstitial is shown after every fifth correct answer.
 */
package com.calroro.exercises.hebrewvocabularyexercises;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class ExerciseFragment extends Fragment
{
    /**
     * Asset that QuestionAnswers reads; each line holds a front term and a back term separated by
     * "::".
     */
    final public static String fileName = "English-Hebrew.txt";

    private View view;
    private TextView question;
    private Button answer1, answer2, answer3, answer4, answer5;
    private QuestionAnswers qa;
    private InterstitialAd interstitialAd;
    /**
     * Static, but reassigned on every onCreateView; updateScore fails if it runs before this is
     * set.
     */
    private static SharedPreferences sharedPreference;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_exercises, container, false);
        // askQuestion needs only view, so it can run before the preferences are loaded.
        askQuestion();

        sharedPreference = getActivity().getSharedPreferences(getString(R.string.shared_preference_key), Context.MODE_PRIVATE);
        // Saved totals overwrite the shared static counters, and default to 0 when nothing has
        // been stored yet.
        MainActivity.mTotalCorrect = sharedPreference.getInt(getString(R.string.total_correct_key), 0);
        MainActivity.mTotalWrong = sharedPreference.getInt(getString(R.string.total_wrong_key), 0);
        updateScore();

        if(MainActivity.mShowAds)
        {
            MobileAds.initialize(getActivity(), getString(R.string.app_id));

            AdView bannerAdView = view.findViewById(R.id.banner_ad_view);
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAdView.loadAd(adRequest);

            interstitialAd = new InterstitialAd(view.getContext());
            interstitialAd.setAdUnitId(getString(R.string.ad_interstitial_id));

            interstitialAd.loadAd(new AdRequest.Builder().build());
            // Reloads after each close so that a fresh ad is ready and the next isLoaded check in
            // onClick can pass.
            interstitialAd.setAdListener(new AdListener()
            {
                @Override
                public void onAdClosed()
                {
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
        }

        return view;
    }

    /**
     * Shows the totals and saves them; apply writes in the background. Callers such as
     * MainActivity's reset option rely on onCreateView having already set view and
     * sharedPreference.
     */
    public void updateScore()
    {
        TextView totalCorrectTextView = view.findViewById(R.id.total_correct);
        totalCorrectTextView.setText(getString(R.string.correct) + ": " + String.valueOf(MainActivity.mTotalCorrect));
        TextView totalWrongTextView = view.findViewById(R.id.total_wrong);
        totalWrongTextView.setText(getString(R.string.wrong) + ": " + String.valueOf(MainActivity.mTotalWrong));

        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putInt(getString(R.string.total_correct_key), MainActivity.mTotalCorrect);
        editor.putInt(getString(R.string.total_wrong_key), MainActivity.mTotalWrong);
        editor.apply();
    }

    /**
     * Each call builds a new QuestionAnswers, which rereads the asset, and rebinds all five
     * buttons, so every tap is checked against the newest qa.
     */
    public void askQuestion()
    {
        qa = new QuestionAnswers(this);
        question = view.findViewById(R.id.question);
        question.setText(qa.getQuestion());
        answer1 = view.findViewById(R.id.answer1);
        answer1.setText(qa.getAnswer1());
        answer1.setOnClickListener(new AnswerOnClickListener());
        answer2 = view.findViewById(R.id.answer2);
        answer2.setText(qa.getAnswer2());
        answer2.setOnClickListener(new AnswerOnClickListener());
        answer3 = view.findViewById(R.id.answer3);
        answer3.setText(qa.getAnswer3());
        answer3.setOnClickListener(new AnswerOnClickListener());
        answer4 = view.findViewById(R.id.answer4);
        answer4.setText(qa.getAnswer4());
        answer4.setOnClickListener(new AnswerOnClickListener());
        answer5 = view.findViewById(R.id.answer5);
        answer5.setText(qa.getAnswer5());
        answer5.setOnClickListener(new AnswerOnClickListener());
    }

    /**
     * A correct tap is counted, moves straight to a new question and may show an interstitial. A
     * wrong tap is only counted and leaves the same question on screen, so the user can try again.
     */
    private class AnswerOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            String answerSelected = ((Button)v).getText().toString();
            if(qa.checkAnswer(answerSelected))
            {
                MainActivity.mTotalCorrect++;
                askQuestion();

                // Fires when the total reaches 5, 10, 15 and so on. The mShowAds test comes first,
                // so interstitialAd, which is only created when ads were on in onCreateView, is
                // not touched while ads are off.
                if(MainActivity.mShowAds && MainActivity.mTotalCorrect % 5 == 0 && MainActivity.mTotalCorrect != 0
                    && interstitialAd.isLoaded())
                    interstitialAd.show();
            }
            else
                MainActivity.mTotalWrong++;

            // Runs for both outcomes, so the displayed totals and the stored totals change with
            // every tap.
            updateScore();
        }
    }
}
