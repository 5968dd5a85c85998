/*
 * Runs a fill-in-the-blank quiz made of levels that DataUtil loads from data.json into a list of
 * DataBean. loadLevel shows the level at currentLevelIndex: four content views get the level's
 * data list, the position of its "?" entry becomes blankIndex, and the three option views get the
 * choices. Tapping an option compares its text with correctAnswer. A match writes the answer into
 * the blank, sets answeredCorrectly and opens a result dialog whose confirm moves to the next
 * level. A miss turns that option red and shakes it. The next button advances only after
 * answeredCorrectly is set, and the tip button briefly highlights the right option.
 */
package com.quavonex.gameproject;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quavonex.gameproject.bean.DataBean;

import lib.common.core.util.DataUtil;
import lib.common.core.util.DensityUtil;
import lib.common.core.util.DialogCallback;
import lib.common.core.util.DialogUtil;
import lib.screen.core.ScreenHelper;

import java.util.List;

public class GameActivity extends AppCompatActivity {


    private FrameLayout bannerLayout;//banner广告

    private ImageView backButton;//返回首页
    private TextView levelNumberText;//关卡数

    private TextView firstOptionText;//选项1
    private TextView secondOptionText;//选项2
    private TextView thirdOptionText;//选项3
    private TextView contentText1;//题目1
    private TextView contentText2;//题目2
    private TextView contentText3;//题目3
    private TextView contentText4;//题目4
    private ImageView nextButton;//下一关按钮

    private ImageView tipButton;//提示答案

    /**
     * Set by loadLevel and compared with String.equals against option text, so it must match the
     * option exactly, including spaces and case.
     */
    private String correctAnswer;
    /**
     * Position (0 to 3) of the "?" entry in the current data list; it picks which content view
     * fillBlank writes into.
     */
    private int blankIndex=0;
    private List<DataBean> levelList;
    /**
     * Zero-based index into levelList; the level number shown on screen is this value plus one.
     */
    private int currentLevelIndex=0;
    /**
     * Gate for the next button, set by a correct tap and cleared by each loadLevel.
     */
    private boolean answeredCorrectly =false;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        // Both helpers run before setContentView, so the layout is inflated after they have been
        // applied.
        DensityUtil.adapt(this);
        ScreenHelper.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deng_mi);

        initViews();
        bindListeners();

        // levelList must be assigned before loadLevel, which reads its size and entries.
        levelList = DataUtil.loadDataList(getApplicationContext(),"data.json");
        loadLevel();
    }

    private void initViews() {
        bannerLayout = findViewById(R.id.flBanner);
        backButton = findViewById(R.id.ivBackHome);
        levelNumberText = findViewById(R.id.tvGuanKa);
        firstOptionText = findViewById(R.id.tvSelectFirst);
        secondOptionText = findViewById(R.id.tvSelectSecond);
        thirdOptionText = findViewById(R.id.tvSelectThird);
        contentText1 = findViewById(R.id.tvContent1);
        contentText2 = findViewById(R.id.tvContent2);
        contentText3 = findViewById(R.id.tvContent3);
        contentText4 = findViewById(R.id.tvContent4);
        nextButton = findViewById(R.id.ivNext);
        tipButton = findViewById(R.id.ivTipAnswer);
    }

//提示答案
    public static void onTipClicked(GameActivity activity) {
        // Static wrappers like this one let the listener and dialog callbacks reach private
        // members through an explicit activity reference.
        activity.highlightCorrectOption();
    }

    public static int incrementLevelIndex(GameActivity activity) {
        // Post-increment: it returns the index before it was raised, and the shown callers ignore
        // that return value.
        return activity.currentLevelIndex++;
    }

    public static void loadNextLevel(GameActivity activity) {
        activity.loadLevel();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this::onBackClicked);
        tipButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GameActivity.onTipClicked(GameActivity.this);
            }
        });
        nextButton.setOnClickListener(this::onNextClicked);
        firstOptionText.setOnClickListener(this::onFirstOptionClicked);
        secondOptionText.setOnClickListener(this::onSecondOptionClicked);
        thirdOptionText.setOnClickListener(this::onThirdOptionClicked);
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onNextClicked(View view) {
        //点击跳转下一关
        if (!answeredCorrectly) {
            Toast.makeText(this, "您还未通过本关！", Toast.LENGTH_SHORT).show();
            return;
        }
        currentLevelIndex++;
        loadLevel();
    }

    /**
     * The answer is written into the blank before the dialog opens, so the filled sentence is
     * visible behind it. The other two options go back to their base colours, which clears any red
     * left by earlier misses.
     */
    private void onFirstOptionClicked(View view) {
        String selectedAnswer = firstOptionText.getText().toString();
        if(selectedAnswer.equals(correctAnswer)){
            fillBlank(selectedAnswer);
            answeredCorrectly = true;
            resetSecondOptionColor();
            resetThirdOptionColor();
            DialogUtil.showResultDialog(this, "答案正确", new DialogCallback() {
                @Override
                public void onCancel() {
                }

                // Confirm advances the index and reloads; cancel does nothing, which leaves
                // answeredCorrectly true so the next button can still advance.
                @Override
                public void onConfirm() {
                    incrementLevelIndex(GameActivity.this);
                    loadNextLevel(GameActivity.this);
                }
            });
        }else {
            // Only the latest wrong pick stays red, because the other two options are reset on
            // every miss.
            firstOptionText.setTextColor(getResources().getColor(R.color.red));
            resetSecondOptionColor();
            resetThirdOptionColor();
            shakeView(firstOptionText);
        }
    }

    /**
     * Same flow as the first option, with the second option's text being checked.
     */
    private void onSecondOptionClicked(View view) {
        String selectedAnswer = secondOptionText.getText().toString();
        if(selectedAnswer.equals(correctAnswer)){
            fillBlank(selectedAnswer);
            answeredCorrectly = true;
            resetFirstOptionColor();
            resetThirdOptionColor();
            DialogUtil.showResultDialog(this, "答案正确", new DialogCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    incrementLevelIndex(GameActivity.this);
                    loadNextLevel(GameActivity.this);
                }
            });
        }else {
            resetFirstOptionColor();
            secondOptionText.setTextColor(getResources().getColor(R.color.red));
            resetThirdOptionColor();
            shakeView(secondOptionText);
        }
    }

    /**
     * Same flow as the first option, with the third option's text being checked.
     */
    private void onThirdOptionClicked(View view) {
        String selectedAnswer = thirdOptionText.getText().toString();
        if(selectedAnswer.equals(correctAnswer)){
            fillBlank(selectedAnswer);
            answeredCorrectly = true;
            resetFirstOptionColor();
            resetSecondOptionColor();
            DialogUtil.showResultDialog(this, "答案正确", new DialogCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    incrementLevelIndex(GameActivity.this);
                    loadNextLevel(GameActivity.this);
                }
            });
        }else {
            resetFirstOptionColor();
            resetSecondOptionColor();
            thirdOptionText.setTextColor(getResources().getColor(R.color.red));
            shakeView(thirdOptionText);
        }
    }

    /**
     * Each option has its own base colour; these resets restore it after a red miss or a tip
     * highlight.
     */
    private void resetFirstOptionColor() {
        firstOptionText.setTextColor(getResources().getColor(R.color.color_A57F07));
    }
    private void resetSecondOptionColor() {
        secondOptionText.setTextColor(getResources().getColor(R.color.teal_200));
    }
    private void resetThirdOptionColor() {
        thirdOptionText.setTextColor(getResources().getColor(R.color.black));
    }

    private void shakeView(View view) {
        // Over 300 ms, CycleInterpolator(4) maps progress t to sin(8πt), so the offset swings
        // between +8 and -8 px four times. At t = 1 sin(8π) = 0, so the view ends back at offset
        // 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, 8)
                .setDuration(300);
        animator.setInterpolator(new CycleInterpolator(4));
        animator.start();
    }

    private void fillBlank(String selectedAnswer) {
       // A blankIndex outside 0 to 3 matches none of these checks, and no view is written.
       if(blankIndex==0){
           contentText1.setText(selectedAnswer);
       }
       if(blankIndex==1){
            contentText2.setText(selectedAnswer);
        }
       if(blankIndex==2){
            contentText3.setText(selectedAnswer);
        }
        if(blankIndex==3){
            contentText4.setText(selectedAnswer);
        }
    }

    /**
     * Each option is checked on its own, so every option whose text equals correctAnswer shakes
     * and turns color_84FE08. After 600 ms a Handler on the calling (UI) thread restores its base
     * colour.
     */
    private void highlightCorrectOption() {
        if (firstOptionText.getText().toString().equals(correctAnswer)) {
            shakeView(firstOptionText);
            firstOptionText.setTextColor(this.getResources().getColor(R.color.color_84FE08));
            new Handler().postDelayed(() -> {
                resetFirstOptionColor();
            }, 600);
        }
        if (secondOptionText.getText().toString().equals(correctAnswer)) {
            shakeView(secondOptionText);
            secondOptionText.setTextColor(this.getResources().getColor(R.color.color_84FE08));
            new Handler().postDelayed(() -> {
                resetSecondOptionColor();
            }, 600);
        }
        if (thirdOptionText.getText().toString().equals(correctAnswer)) {
            shakeView(thirdOptionText);
            thirdOptionText.setTextColor(this.getResources().getColor(R.color.color_84FE08));
            new Handler().postDelayed(() -> {
                resetThirdOptionColor();
            }, 600);
        }

    }

    private void loadLevel() {
        // Once the index reaches the list size this returns with nothing changed, so after the
        // last level the screen keeps showing it.
        if(currentLevelIndex>=levelList.size())return;
        // 每一关都需要重新答对才能进入下一关
        answeredCorrectly = false;
        // The empty-string prefix turns the int into text; setText(int) would instead treat the
        // number as a resource id.
        levelNumberText.setText(""+(currentLevelIndex+1));
        DataBean dataBean=levelList.get(currentLevelIndex);
        Log.d("xyc", "initData: "+dataBean.toString());
        // The data list needs at least four entries and the item list at least three, or the get
        // calls below throw IndexOutOfBoundsException.
        List<String>data=dataBean.getDataList();
        List<String>select=dataBean.getItemList();
        correctAnswer=dataBean.getCorrectStr();
        // If several entries are "?", the last one wins; if none is, blankIndex keeps its earlier
        // value. For example, data ["a","?","c","d"] gives blankIndex 1, so a correct answer goes
        // into contentText2.
        for (int i = 0; i < data.size(); i++) {
            if(data.get(i).equals("?")){
                blankIndex=i;
            }
        }

        contentText1.setText(data.get(0));
        contentText2.setText(data.get(1));
        contentText3.setText(data.get(2));
        contentText4.setText(data.get(3));
        firstOptionText.setText(select.get(0));
        secondOptionText.setText(select.get(1));
        thirdOptionText.setText(select.get(2));
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
