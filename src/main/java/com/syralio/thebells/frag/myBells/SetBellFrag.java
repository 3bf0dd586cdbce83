/*
 * Shows three cards for the call, message and alarm ringtones, each of which displays the name
 * stored for it in SPUtils when that name is non-empty. The cards are refreshed both in lazyLoad
 * and in onStart, so returning to this page shows any name saved since it was last visible.
 * Tapping a card replaces the frame_showView container with a new RecomRingStatueFrag and pushes
 * the change onto the back stack.
 */
package com.syralio.thebells.frag.myBells;

import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.syralio.thebells.R;
import com.syralio.thebells.base.BaseFrag;
import com.syralio.thebells.frag.secondFrag.RecomRingStatueFrag;
import com.example.thebells.template.utils.SPUtils;
import com.syralio.thebells.view.CardLayout;

/**
 * 设置铃声模块
 */
public class SetBellFrag extends BaseFrag implements View.OnClickListener {
    private CardLayout mCard_call;
    private CardLayout mCard_msg;
    private CardLayout mCard_alarm;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getlyoutId() {
        return R.layout.frag_statubell;
    }

    @Override
    protected void initView(View view) {
        mCard_call = (CardLayout) view.findViewById(R.id.card_CallRing);
        mCard_msg = (CardLayout) view.findViewById(R.id.card_Msg);
        mCard_alarm = (CardLayout) view.findViewById(R.id.card_Alarm);
        mCard_call.setOnClickListener(this);
        mCard_msg.setOnClickListener(this);
        mCard_alarm.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void request(int flagg) {

    }

    @Override
    protected void lazyLoad() {
        // The cards exist only after initView has run, so the refresh is skipped when lazyLoad
        // comes first.
        if (mCard_call != null && mCard_msg != null && mCard_alarm != null) {
            String call = SPUtils.getString(getActivity(), "callRing", "");
            String msg = SPUtils.getString(getActivity(), "msgRing", "");
            // The preference keys are used exactly as spelled, including alaramRIng, and must
            // match the keys under which these values are written.
            String alarm = SPUtils.getString(getActivity(), "alaramRIng", "");
            // An empty stored value leaves the card's existing description in place.
            if (!TextUtils.isEmpty(call))
                mCard_call.setDescript(call);
            if (!TextUtils.isEmpty(msg))
                mCard_msg.setDescript(msg);
            if (!TextUtils.isEmpty(alarm))
                mCard_alarm.setDescript(alarm);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Same refresh as lazyLoad, run each time the fragment becomes visible again.
        if (mCard_call != null && mCard_msg != null && mCard_alarm != null) {
            String call = SPUtils.getString(getActivity(), "callRing", "");
            String msg = SPUtils.getString(getActivity(), "msgRing", "");
            String alarm = SPUtils.getString(getActivity(), "alaramRIng", "");
            if (!TextUtils.isEmpty(call))
                mCard_call.setDescript(call);
            if (!TextUtils.isEmpty(msg))
                mCard_msg.setDescript(msg);
            if (!TextUtils.isEmpty(alarm))
                mCard_alarm.setDescript(alarm);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_CallRing:
                // The three branches differ only in the fragment tag: 1 for call, 2 for message
                // and 3 for alarm. All three use the same back-stack name, so going back returns
                // here.
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.trans_next_in, R.anim.trans_next_out)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .replace(R.id.frame_showView, new RecomRingStatueFrag(), "1")
                        .addToBackStack("gifPageTwoFragment").commit();
                break;
            case R.id.card_Msg:
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.trans_next_in, R.anim.trans_next_out)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .replace(R.id.frame_showView, new RecomRingStatueFrag(), "2")
                        .addToBackStack("gifPageTwoFragment").commit();
                break;
            case R.id.card_Alarm:
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.trans_next_in, R.anim.trans_next_out)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .replace(R.id.frame_showView, new RecomRingStatueFrag(), "3")
                        .addToBackStack("gifPageTwoFragment").commit();
                break;
        }
    }
}
