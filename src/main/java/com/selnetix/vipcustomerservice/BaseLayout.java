/*
 * Builds the screen frame in code. The titlebar layout is inflated and pinned to the top, and the
 * caller's layout id is inflated to fill the area below it. Once both are added, it looks up the
 * left and right buttons and the title text. BaseActivity uses these to wire clicks and set the
 * title.
 */
package com.selnetix.vipcustomerservice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BaseLayout extends RelativeLayout
{
    public Button leftButton;
	public Button rightButton;
	public TextView TitleText;
	
	public BaseLayout(Context context, int layout_id)
    {
    	super(context);
    	System.out.println("运行到这儿2.1.1");
    	LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    	RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    	titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	
    	View titleView = inflater.inflate(R.layout.titlebar, null);
    	addView(titleView, titleParams);
        
    	System.out.println("运行到这儿2.1.2");
    	
    	RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    	
    	System.out.println("运行到这儿2.1.3");
    	
    	// 内容区位于标题栏下方
    	contentParams.addRule(RelativeLayout.BELOW, titleView.getId());   
    	System.out.println("运行到这儿2.1.4"); 
    	System.out.println("layoutId "+layout_id);
    	View contentView = inflater.inflate(layout_id, null); 
    	System.out.println("运行到这儿2.1.5");
    	addView(contentView, contentParams);
    	
    	// The button and text ids are searched across both inflated layouts. That is why these
    	// lookups run only after both addView calls.
    	leftButton = (Button)findViewById(R.id.leftButton);
    	rightButton = (Button)findViewById(R.id.rightButton);
    	TitleText = (TextView)findViewById(R.id.titleText);
    }

	public void setTitle(String title)
	{
		TextView.BufferType bt = TextView.BufferType.SPANNABLE;
		// Sets the title as a spannable buffer, so its text can be styled in place afterwards.
		TitleText.setText(title, bt);
	}
}
