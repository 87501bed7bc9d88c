/*
 * Hosts the exercise and vocabulary screens and a menu to switch between them, reset the score,
 * flip the question direction and remove ads. A layout with a fragment_container swaps the two
 * fragments in one slot and tracks which one is shown in mCurrentState; the other layout declares
 * both fragments, and the state is then BOTH. The static fields mTotalCorrect, mTotalWrong and
 * mShowAds are shared with ExerciseFragment. It binds to the Google Play in-app billing service,
 * clears mShowAds when the no-ads item is owned or bought, and rebuilds the menu whenever the
 * state changes.
 */
package com.calroro.exercises.hebrewvocabularyexercises;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
{
    /**
     * Selects which options onPrepareOptionsMenu builds: EXERCISE and VOCABULARY are the
     * single-slot screens, and BOTH is the layout that shows the two fragments at once.
     */
    private enum State
    {
        EXERCISE,
        VOCABULARY,
        BOTH
    }

    /**
     * Static, so it outlives any one activity instance and is read on every menu rebuild.
     */
    public static State mCurrentState = State.EXERCISE;
    private ExerciseFragment mExerciseFragment;
    private VocabularyFragment mVocabularyFragment;
    public static int mTotalCorrect, mTotalWrong;
    /**
     * Starts true and is only ever set to false, either by an owned no-ads item or by a completed
     * purchase; ExerciseFragment checks it before it loads or shows ads.
     */
    public static boolean mShowAds = true;
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * True when bindService accepted the request; the remove-ads option also needs mService, which
     * is set only once the connection arrives.
     */
    private boolean mBillingBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A fragment_container marks the single-slot layout, where fragments are added in code.
        if(findViewById(R.id.fragment_container) != null)
        {
            //create fragments
            mExerciseFragment = new ExerciseFragment();
            mVocabularyFragment = new VocabularyFragment();

            // On a fresh start the exercise screen is added under the tag "exercise". After
            // recreation the fragment manager has already restored it, so the restored fragment is
            // found by tag and no second copy is added.
            if(savedInstanceState == null)
            {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.fragment_container, mExerciseFragment, "exercise");
                fragmentTransaction.commit();
            }
            else
                mExerciseFragment = (ExerciseFragment) getSupportFragmentManager().findFragmentByTag("exercise");
        }
        else
        {
            // The other layout declares both fragments, so they are fetched by id.
            mExerciseFragment = (ExerciseFragment) getSupportFragmentManager().findFragmentById(R.id.exercise_fragment);
            mVocabularyFragment = (VocabularyFragment) getSupportFragmentManager().findFragmentById(R.id.vocabulary_fragment);
        }

        if(findViewById(R.id.exercise_fragment) != null && findViewById(R.id.vocabulary_fragment) == null)
            mCurrentState = State.EXERCISE;
        else if(findViewById(R.id.exercise_fragment) != null && findViewById(R.id.vocabulary_fragment) == null)
            mCurrentState = State.VOCABULARY;
        else if(findViewById(R.id.exercise_fragment) != null && findViewById(R.id.vocabulary_fragment) != null)
            mCurrentState = State.BOTH;

        // Billing calls are possible only between onServiceConnected and onServiceDisconnected,
        // while mService is non-null.
        mServiceConn = new ServiceConnection()
        {
            @Override
            public void onServiceDisconnected(ComponentName name)
            {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service)
            {
                mService = IInAppBillingService.Stub.asInterface(service);
                checkPurchasedItems();
            }
        };

        // Setting the Play Store package makes the intent explicit, and BIND_AUTO_CREATE starts
        // the service if it is not running.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        mBillingBinding = bindService(serviceIntent, mServiceConn, BIND_AUTO_CREATE);
    }

    /**
     * Asks billing API version 3 for owned one-time ("inapp") items. A RESPONSE_CODE of 0 means
     * success; if the list then contains the no-ads SKU, ads are turned off and the menu is
     * rebuilt without the remove-ads option. Any failure, including a remote call error, is only
     * printed.
     */
    private void checkPurchasedItems()
    {
        try
        {
            Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);

            int response = ownedItems.getInt("RESPONSE_CODE");
            if(response == 0)
            {
                ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

                for(int i = 0; i < ownedSkus.size(); i++)
                {
                    if(ownedSkus.get(i).equals(getString(R.string.no_ads_sku)))
                        mShowAds = false;
                }
                invalidateOptionsMenu();
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The menu is rebuilt from scratch on every invalidateOptionsMenu, so clearing it first
        // avoids duplicate items; the items shown follow mCurrentState and mShowAds.
        menu.clear();

        if(mCurrentState == State.EXERCISE)
        {
            menu.add(Menu.NONE, R.id.option_vocabulary , 0, R.string.vocabulary);
            menu.add(Menu.NONE, R.id.option_reset_score , 0, R.string.reset_score);
            menu.add(Menu.NONE, R.id.option_flip , 0, R.string.flip);
        }
        else if(mCurrentState == State.VOCABULARY)
        {
            menu.add(Menu.NONE, R.id.option_play , 0, R.string.play);
        }
        else if(mCurrentState == State.BOTH)
        {
            menu.add(Menu.NONE, R.id.option_reset_score , 0, R.string.reset_score);
            menu.add(Menu.NONE, R.id.option_flip , 0, R.string.flip);
        }

        if(mShowAds)
            menu.add(Menu.NONE, R.id.option_remove_ads , 0, R.string.remove_ads);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Each branch ends by rebuilding the menu, so a state change shows at once. Exceptions are
        // printed and swallowed, and the method returns false in every case.
        super.onOptionsItemSelected(item);
        try
        {
            int id = item.getItemId();
            if(id == R.id.option_reset_score)
            {
                mTotalCorrect = 0;
                mTotalWrong = 0;
                // Zeroes the shared totals; updateScore then both shows the zeros and saves them.
                mExerciseFragment.updateScore();
            }
            else if(id == R.id.option_vocabulary)
            {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, mVocabularyFragment);
                // The back stack entry lets Back return to the exercise screen, and onBackPressed
                // then resets the state.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                mCurrentState = State.VOCABULARY;
            }
            else if(id == R.id.option_play)
            {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, mExerciseFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                mCurrentState = State.EXERCISE;
            }
            else if(id == R.id.option_flip)
            {
                // The flip is static and global, so the new question and every later one use the
                // other direction.
                QuestionAnswers.flipSourceLanguage();
                mExerciseFragment.askQuestion();
            }
            else if(id == R.id.option_remove_ads && mBillingBinding && mService != null)
            {
                // Reached only while the service is bound and connected. A RESPONSE_CODE of 0
                // comes with a pending buy intent, and request code 1001 ties the purchase result
                // to onActivityResult.
                mService.isBillingSupported(3, getPackageName(), "inapp");
                String sku = getString(R.string.no_ads_sku);

                Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), sku, "inapp", "");
                int response = buyIntentBundle.getInt("RESPONSE_CODE");
                if(response == 0)
                {
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                    startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        invalidateOptionsMenu();
        return false;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // After Back pops a transaction, the fragment now in the container decides the single-slot
        // state; BOTH is never changed here.
        if(mCurrentState != State.BOTH)
            mCurrentState = (getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof VocabularyFragment) ? State.VOCABULARY : State.EXERCISE;
        invalidateOptionsMenu();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // mService is non-null only after onServiceConnected has run.
        if (mService != null)
            unbindService(mServiceConn);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 1001 matches the buy request in onOptionsItemSelected. Only a RESULT_OK result is acted
        // on: the purchase JSON is parsed for its productId, which is only logged, then ads are
        // turned off and the menu is rebuilt. A JSON error is printed and leaves ads on.
        if(requestCode == 1001)
        {
            data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            data.getStringExtra("INAPP_DATA_SIGNATURE");

            if(resultCode == RESULT_OK)
            {
                try
                {
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");
                    Log.d("TAG", sku + " recieved");
                    mShowAds = false;
                    invalidateOptionsMenu();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
