/*
 * Fetches a single question from the server by its ID and shows it in the question view that the
 * base fragment builds. onCreateView first lets the base create the view, then getQuestion sends
 * the request. The JSON reply is parsed into a BaseBean<CollectDetail>. Status 0 with a question
 * present passes it to setItemQuestion in CORRECT mode, another status shows the server's error
 * message as a toast, and request errors go to the inherited mErrorListener.
 */
package cn.garteno.wendu.erjian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.garteno.wendu.erjian.entity.BaseBean;
import cn.garteno.wendu.erjian.entity.CollectDetail;
import cn.garteno.wendu.erjian.fragment.base.QuestionBaseFG;
import cn.garteno.wendu.erjian.fragment.base.QuestionType;
import cn.garteno.wendu.erjian.net.NetField;
import cn.garteno.wendu.erjian.net.RequestString;
import cn.zy.volley.AuthFailureError;
import cn.zy.volley.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class QuestionCollectDetailFG extends QuestionBaseFG {
    private int mQuestionID;

    public QuestionCollectDetailFG(int id) {
        super(null);
        mQuestionID = id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The request starts only after the base view exists, so the response has a view to fill.
        getQuestion();
        return view;
    }

    private void getQuestion() {

        // The ID is appended to the QUESTION prefix, so ID 57 requests SITE + "Question/57".
        RequestString request = new RequestString(NetField.QUESTION + mQuestionID, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                BaseBean<CollectDetail> baseBean = gson.fromJson(response, new TypeToken<BaseBean<CollectDetail>>() {
                }.getType());

                if (baseBean.getStatus() == 0) {
                    // A successful reply without a question is ignored and leaves the view empty.
                    if (baseBean.getData().getQuestion() != null)
                        setItemQuestion(null, QuestionType.CORRECT, baseBean.getData().getQuestion());
                } else {
                    showToast(baseBean.getErrorMsg());
                }
            }
        }, mErrorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getDefaultHeaders();
            }
        };
        network(request);
    }
}
