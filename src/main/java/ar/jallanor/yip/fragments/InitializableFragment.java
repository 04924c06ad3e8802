/*
 * Defers drawing until a fragment has both its data and its view. onInitComplete and onViewCreated
 * each call initView only when the other has already happened, so whichever comes last does the
 * drawing. Any later init call redraws again.
 */
package ar.jallanor.yip.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class InitializableFragment extends Fragment {

    private boolean initComplete = false;

    protected void onInitComplete(){
        initComplete = true;
        if(getView() != null){
            initView(getView());
        }
    }

    protected boolean isInitComplete() {
        return initComplete;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(isInitComplete()) {
            initView(view);
        }
    }

    protected abstract void initView(View parentView );

}
