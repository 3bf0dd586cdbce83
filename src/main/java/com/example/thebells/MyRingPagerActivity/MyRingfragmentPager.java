/*
 * Builds a pager page backed by a ListView and, when its data loads, collects the names of the
 * .mp3 and .aac files directly inside the merjieer folder on external storage. initView inflates
 * the layout and binds the views. initData scans the folder through getImagePathFromSD, which
 * keeps each entry that checkIsImageFile accepts.
 */
package com.example.thebells.MyRingPagerActivity;

import android.content.Context;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;

import com.example.thebells.base.BasePager;
import com.lidroid.xutils.ViewUtils;
import com.syralio.thebells.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyRingfragmentPager extends BasePager {
    /**
     * 页面标识
     */
    protected static final String tag = "myringpager_ContentFragment";



    private FragmentManager MyRingfragmentPagerFragmentManager ;
    public MyRingfragmentPager(Context context, FragmentManager fragmentManager) {
        super(context);
        this.MyRingfragmentPagerFragmentManager = fragmentManager;
    }

    public static String FirstFolder = "merjieer";
    /**
     * Computed once at class load, so later changes to the public, non-final FirstFolder do not
     * reach this path.
     */
    private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + File.separator + FirstFolder + File.separator;
    private File dirFirstFile ; // 内部存储的文件夹

    ListView list_music ;
    @Override
    public View initView() {
        view = View.inflate(context, R.layout.myringpager_list_content, null);
        // 使用ViewUtils必须添加的一条代码
        ViewUtils.inject(this, view);
        // The field carries no injection annotation, so it is bound here with findViewById after
        // inject.
        list_music = (ListView) view.findViewById(R.id.list_music);
        return view;
    }
    @Override
    public void initData() {
        // Passes FirstFolder, so the scan targets the same folder as ALBUM_PATH.
        List<String> filePaths = getImagePathFromSD(FirstFolder);

    }
    // 获取外部存储中该文件夹下的音频文件名
    private List<String> getImagePathFromSD(String FolderName) {
        // 音频文件列表
        List<String> picList = new ArrayList<String>();
        // 得到该路径文件夹下所有的文件
        String filePath =  Environment.getExternalStorageDirectory().toString()+ "/" + FolderName ;
        File fileAll = new File(filePath);
        File[] files = fileAll.listFiles();
        // 文件夹不存在或无法读取时返回空列表
        if (files == null) {
            return picList;
        }

        // 将所有的文件存入ArrayList中,并过滤出音频格式的文件
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (checkIsImageFile(file.getPath())) {
                picList.add(file.getName());

            }
        }

        // 返回得到的音频文件列表
        return picList;
    }
    // 判断文件是否为mp3或aac音频
    private boolean checkIsImageFile(String fb) {
        // Takes everything after the last dot, lower-cased: "/sdcard/merjieer/Song.MP3" gives
        // "mp3" and passes. A path with no dot gets lastIndexOf -1, so the whole lower-cased path
        // is taken and fails the match.
        String isImageFile = fb.substring(fb.lastIndexOf(".") + 1, fb.length()).toLowerCase();

        if (isImageFile.equals("mp3")||isImageFile.equals("aac")||isImageFile.equals("AAC")) {
            return true;
        }
        return false;
    }


}
