/*
 * Password recovery screen with four inputs: phone number (line1), verification code (line2), new
 * password (line3) and confirmation (line4). The get button asks PasswordfFinduntil to send a
 * code; the reset button checks the fields in order and then calls ResetPassword. Both calls run
 * on a worker thread and report through a toast on the UI thread, where 0 means success. The left
 * button acts as back.
 */
package com.selnetix.vipcustomerservice;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.selnetix.util.PasswordfFinduntil;
import com.selnetix.util.ResetPassword;

public class PasswordFind extends BaseActivity{

    private ImageButton leftButton =null;
    private Button reSetButton =null;
    private Button getButton = null;
    private EditText line1 = null;
    private EditText line2 = null;
    private EditText line3 = null;
    private EditText line4 = null;
    /**
     * Shared by both actions; a worker writes it, then posts a UI runnable that reads it. 0 means
     * success and any other value means failure.
     */
    private int i_result = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Uses setContentView and its own left button, so no title bar events reach
        // HandleTitleBarEvent.
        setContentView(R.layout.zzactivity_findword);

        leftButton = (ImageButton) findViewById(R.id.left);
        reSetButton = (Button) findViewById(R.id.reset);
        getButton = (Button) findViewById(R.id.get);

        line1 = (EditText) findViewById(R.id.line1);
        line2 = (EditText) findViewById(R.id.line2);
        line3 = (EditText) findViewById(R.id.line3);
        line4 = (EditText) findViewById(R.id.line4);

        getButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                doget();
            }

        });

        reSetButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                doReset();
            }

        });



        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });
    }


    private void doget(){
        String line1String = line1.getText().toString();
        // An empty phone number shows a prompt and sends nothing.
        if(line1String.equals("")){
            Toast.makeText(this,"请输入手机号码", Toast.LENGTH_SHORT).show();
        }else{
            // The lookup runs on a worker thread; the toast is posted back to the UI thread.
            new Thread() {
                public void run() {
            i_result = PasswordfFinduntil.getInstance().find(PasswordFind.this, line1String);
                    runOnUiThread(new Runnable() {
                        public void run() {
            if(i_result == 0){
                Toast.makeText(PasswordFind.this,"获取验证码成功", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(PasswordFind.this,"获取验证码失败", Toast.LENGTH_SHORT).show();
            }

                        }
                    });
                }
            }.start();
        }


    }

    private void doReset(){
        String line1String = line1.getText().toString();
        String line2String = line2.getText().toString();
        String line3String = line3.getText().toString();
        String line4String = line4.getText().toString();
        // Checks run in order, and only the first failing one shows its toast. Example: code "123"
        // with password "123456" stops at the four-digit code check.
        if(line1String.equals("")){
            Toast.makeText(this,"请输入手机号码", Toast.LENGTH_SHORT).show();
        }else if(line2String.equals("")){
            Toast.makeText(this,"请输入验证码", Toast.LENGTH_SHORT).show();
        }else if(line2String.length()!=4){
            Toast.makeText(this,"验证码必须为4位数字噢！", Toast.LENGTH_SHORT).show();
        }else if (line3String.length()!=6){
            Toast.makeText(this,"密码必须为6位数字噢！", Toast.LENGTH_SHORT).show();
        }else if(line3String.equals("")){
            Toast.makeText(this,"请输入新密码", Toast.LENGTH_SHORT).show();
        }else if(line4String.equals("")){
            Toast.makeText(this,"请再次确认", Toast.LENGTH_SHORT).show();
        }else if(!line3String.equals(line4String) ){
            Toast.makeText(this,"两次密码输入不一致请重新输入", Toast.LENGTH_SHORT).show();
        }else{
            new Thread() {
                public void run() {
            // Sends the phone number, code and new password; the confirmation is used only by the
            // local check.
            i_result = ResetPassword.getInstance().reset(PasswordFind.this, line1String, line2String, line3String);
                    runOnUiThread(new Runnable() {
                        public void run() {
            System.out.println("已发送请求");
            System.out.println("i_result : "+i_result);

            // Both branches finish the screen after the toast, so a failed reset also closes it.
            if(i_result == 0){
                Toast.makeText(PasswordFind.this,"修改成功！", Toast.LENGTH_SHORT).show();
                finish();
            }else{
                Toast.makeText(PasswordFind.this,"修改失败", Toast.LENGTH_SHORT).show();
                finish();
            }
                        }
                    });
                }
            }.start();
        }

    }


    /**
     * Left empty because this screen builds no title bar.
     */
    @Override
    protected void HandleTitleBarEvent(int buttonId) {

    }

}
