package com.prirara.baoyinghuancai.huancai;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.prirara.baoyinghuancai.R;
import com.prirara.baoyinghuancai.commom.config;

import java.util.Locale;

/**
 * The first tab. It has no controls and sends no frames; it only shows its layout in the
 * chosen language.
 */
public class huancaiFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The locale must be set before inflating so the layout's strings come out in the chosen
        // language. Ids 0 or below leave the resources as they are.
        if(config.currentyuyanid>0){
            changgeyuyan();
        }
        return inflater.inflate(R.layout.fragment_huancai, container, false);
    }
    /**
     * Maps config.currentyuyanid 1–10 to a language code; any other id uses the device default.
     */
    void changgeyuyan(){
        Locale locale=config.currentyuyanid==1? new Locale("ar"):config.currentyuyanid==2?new Locale("zh"):
                config.currentyuyanid==3?new Locale("en"):config.currentyuyanid==4?new Locale("in"):config.currentyuyanid==5?new Locale("pt"):
                config.currentyuyanid==6? new Locale("es"):config.currentyuyanid==7?new Locale("th"):config.currentyuyanid==8?new Locale("ru"):
                        config.currentyuyanid==9?new Locale("tr"):config.currentyuyanid==10?new Locale("vi"):Locale.getDefault();
        Configuration configuration=new Configuration();
        configuration.setLocale(locale);
        getResources().updateConfiguration(configuration,getResources().getDisplayMetrics());
    }
}
