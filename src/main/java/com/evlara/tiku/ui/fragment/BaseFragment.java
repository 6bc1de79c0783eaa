/*
 * Gives fragments a shared base that keeps each instance registered with the default EventBus from
 * onCreate until onDestroy. It forwards every MsgEvent to the overridable dealEvent hook on the
 * main thread. Subclasses choose their layout by overriding generateLayoutId: a positive id is
 * inflated in onCreateView, and any other value falls back to the platform default view.
 */
package com.evlara.tiku.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evlara.tiku.model.MsgEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFragment extends Fragment {

    public void dealEvent(MsgEvent<?> even) {
    }

    public int generateLayoutId() {
        return -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (generateLayoutId() > 0) {
            // The view is not attached to the container here; the fragment manager adds it.
            return inflater.inflate(generateLayoutId(), container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public final void onRecived(MsgEvent<?> even) {
        dealEvent(even);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
