/*
 * Keeps the apply activity's sex field in step with the gender group: boy stores 1, girl stores 0,
 * and any other checked id leaves it as it was.
 */
package vshow.activity;

import android.widget.RadioGroup;

import com.zalveren.vshow.R;

final class GenderCheckListener implements RadioGroup.OnCheckedChangeListener
{
	private ApplyZhuBo applyActivity;

	GenderCheckListener(ApplyZhuBo applyActivity)
	{
		this.applyActivity = applyActivity;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId)
	{
		switch(group.getCheckedRadioButtonId())
		{
			case R.id.boy_id:
			{
				this.applyActivity.sex = 1;
				break;
			}
			case R.id.girl_id:
			{
				this.applyActivity.sex = 0;
				break;
			}
		}
	}
}
