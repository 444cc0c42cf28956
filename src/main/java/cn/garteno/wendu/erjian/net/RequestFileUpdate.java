/*
 * Uploads a file as the user's avatar on a background thread and saves the returned image URL.
 * run() sends a multipart form to SITE + "User/Avatar" through FileUpdateNet.form, with UserID as
 * a text field and the file as the file part. It logs the raw reply, parses it into
 * BaseBean<FileBean> and stores the first result's URL with UserSPF. The caller must call start(),
 * because run() blocks until the upload finishes.
 */
package cn.garteno.wendu.erjian.net;

import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.FileBean;
import cn.garteno.wendu.erjian.net.updatefile.FileUpdateNet;
import cn.garteno.wendu.erjian.net.updatefile.ResponseEntity;
import cn.garteno.wendu.erjian.util.UserSPF;
import cn.zy.log.ZYLog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class RequestFileUpdate extends Thread {
    private String mUserID;
    private File mFile;

    public RequestFileUpdate(String user_id, File file) {

        mUserID = user_id;
        mFile = file;

    }

    @Override
    public void run() {
        // 创建一个LinkedHashMap用以传送文本类参数
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("UserID", mUserID);

        // 创建一个HashMap以传送文件类参数
        HashMap<String, File> files = new HashMap<String, File>();
        files.put("fieldNameHere", mFile);
        // This path is built here instead of taken from NetField, but it still follows SITE.
        ResponseEntity responseEntity = new FileUpdateNet().form(NetField.SITE + "User/Avatar", params, files);
        ZYLog.i("responseEntity === " + responseEntity.getContentAsString());


        Gson gson = new Gson();
        BaseBean<FileBean> baseBean = gson.fromJson(responseEntity.getContentAsString(), new TypeToken<BaseBean<FileBean>>() {
        }.getType());
        // If the reply is null, has no data or has no results, the stored avatar URL is left
        // unchanged. When there are several results, only the first URL is kept.
        if (baseBean != null && baseBean.getData() != null && !baseBean.getData().getResults().isEmpty())
            UserSPF.getInstance().setUserTx(baseBean.getData().getResults().get(0).getUrl());

    }
}
