/*
 * Lets the user pick male (1) or female (2) and returns the choice to the caller. onCreate reads
 * the current value from the "sex" extra, defaulting to 0, and ticks the matching check box. The
 * row listeners are built with this activity and can change the package-visible sex field and both
 * check boxes. The right title-bar button returns the value as "SEX" with RESULT_OK and closes.
 */
package cn.jallerio.xuemai.fragment.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.BaseActivity;
import cn.jallerio.xuemai.util.TitleBar;

/**
 * Chooses the user's sex for PersonalCenterActivity (request 1, extra "sex"): a row each for male (1) and
 * female (2) (ChooseSexMaleClickListener, ChooseSexFemaleClickListener); "OK" answers RESULT_OK with "SEX".
 */
public class ChooseSexActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 1 is male and 2 is female; any other value, such as the default 0, means nothing is chosen.
     */
    int sex;
    CompoundButton maleCheck;
    CompoundButton femaleCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_choose_sex, null, false);
        setContentView(root);

        TitleBar titleBar = new TitleBar(root);
        titleBar.getBackButton().setVisibility(View.VISIBLE);
        titleBar.getBackButton().setOnClickListener(this);
        titleBar.getTitleView().setVisibility(View.VISIBLE);
        titleBar.getTitleView().setText(R.string.choose_sex_title);
        titleBar.getRightTextView().setVisibility(View.VISIBLE);
        titleBar.getRightTextView().setText(R.string.text_ok);
        titleBar.getRightTextView().setOnClickListener(this);

        maleCheck = (CompoundButton) findViewById(R.id.choose_sex_male_check);
        femaleCheck = (CompoundButton) findViewById(R.id.choose_sex_female_check);
        findViewById(R.id.choose_sex_male).setOnClickListener(new ChooseSexMaleClickListener(this));
        findViewById(R.id.choose_sex_female).setOnClickListener(new ChooseSexFemaleClickListener(this));

        sex = getIntent().getIntExtra("sex", 0);
        // With sex 0 neither box is checked; with 1 only the male box is checked, and with 2 only
        // the female box.
        maleCheck.setChecked(sex == 1);
        femaleCheck.setChecked(sex == 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tvTopBarRight:
                // A result is set only for a valid choice. With sex still 0, the screen closes
                // without setResult, so the caller gets RESULT_CANCELED.
                if (sex == 1 || sex == 2) {
                    Intent data = new Intent();
                    data.putExtra("SEX", sex);
                    setResult(RESULT_OK, data);
                }
                finish();
                break;
            default:
                break;
        }
    }
}
