/*
 * Shows one full-screen guide picture and leaves the guide when it is tapped. onCreateView
 * inflates the layout. onViewCreated then finds the picture view, loads picUrl into it through
 * Tools.complexPic and attaches the click handler.
 */
package com.zalmelor.gjegou.guidefragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalmelor.gjegou.MainActivity;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.tools.Tools;

public class Fragment4 extends Fragment{
    String picUrl = "res:// com.zalmelor.gjegou/2130837661";
    private SimpleDraweeView mSdvPic4;

    public Fragment4() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fragment4, container, false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSdvPic4 = (SimpleDraweeView) view.findViewById(R.id.sdv_pic4);
        Tools.complexPic(mSdvPic4, picUrl);
        mSdvPic4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ThisApplication.getInstance(),MainActivity.class);
                startActivity(intent);
                // The host activity is finished after MainActivity starts, so Back from the main
                // screen does not return to the guide.
                getActivity().finish();

            }
        });
    }
}
