/*
 * Shows a non-cancelable consent dialog, built on an inner AlertDialog and sized to the screen,
 * whose text links documents to URLs and whose two buttons either accept or end the app.
 * showDialog fills the fields and calls doShow, which shows the window, sets its width and layout,
 * then has initViews wire the buttons, split the URL list and attach the link spans. Agreeing
 * dismisses the dialog and then notifies the listener; declining finishes the activity and exits
 * the process.
 */
package com.u8.sdk.permission2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.u8.sdk.log.Log;
import com.u8.sdk.permission.IProtocolListener;
import com.u8.sdk.permission.U8ProtocolActivity;
import com.u8.sdk.utils.ResourceHelper;

public class U8Protocol2Dialog extends Dialog{

	/**
	 * Kept as an Activity because the cancel button calls finish() on it; it also opens the
	 * protocol pages.
	 */
	private Activity context ;
	
	private AlertDialog alertDialog;
	
	private IProtocolListener listener;
	
	/**
	 * Comma-separated list of document URLs; initViews splits it into the four fields below.
	 */
	private String protocolUrl;
	private String orientation;
	private String customProtocolDesc;
	
	private String privateUrl;
	private String userUrl;
	private String thirdUrl;
	private String childreUrl;
	
	
	
	public U8Protocol2Dialog(Activity context,int themeResId) {
		super(context, themeResId);
		this.context = context;
		// The visible dialog is alertDialog; this Dialog itself is never shown, which is why
		// dismiss() acts on alertDialog.
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
	}
	
	/**
	 * All fields are set before the listener check, but with a null listener nothing is shown and
	 * the dialog is dropped.
	 */
	public static void showDialog(Activity context,String url,String orientation,String customProtocolDesc,IProtocolListener listener){
		Log.d("U8SDK", "show permission dialog. the protocol url is :" + url + ";customProtocolDesc is:" + customProtocolDesc);
		U8Protocol2Dialog dialog = new U8Protocol2Dialog(context, ResourceHelper.getIdentifier(context, "R.style.u8_permission_dialog"));
		dialog.listener = listener;
		dialog.protocolUrl = url;
		dialog.orientation = orientation;
		dialog.customProtocolDesc = customProtocolDesc;
		if(listener == null){
			return;
		}
		dialog.doShow();
		
	}
	
	private void doShow(){
		// The window exists only once show() has run, so its width and content are set afterwards.
		alertDialog.show();
		
		WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(outMetrics);
        // Example: a 1080 px wide portrait screen gives 1080 * 0.9 = 972 px; a 2340 px landscape
        // screen gives 2340 * 0.6 = 1404 px.
        float rate = 0.9f ;
        if("landscape".equalsIgnoreCase(orientation)){
        	rate = 0.6f;
        }
        int width = (int) (outMetrics.widthPixels * rate); // 对话框的宽度为屏幕宽度的90%，横屏时为60%
        params.width = width;
        alertDialog.getWindow().setAttributes(params); // 设置生效
        
		Window window = alertDialog.getWindow();  
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
		window.setContentView(ResourceHelper.getIdentifier(context, "R.layout.u8_protocol2_dialog_layout"));
		initViews(window);
	}
	
	
	@Override
	public void dismiss() {
		// Any exception from dismissing is printed and swallowed, so doRequestPermission still
		// reaches onAgreed.
		if(alertDialog == null){
			return ;
		}
		try {
			alertDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initViews(Window window) {
		// protocolUrl must be non-null here. Example: "a,b,c" sets privateUrl a, userUrl b and
		// thirdUrl c, and childreUrl stays null. An empty string splits into one empty entry, so
		// privateUrl becomes "".
		String [] urls = protocolUrl.split(",");
		Button button = (Button) ResourceHelper.getViewByWindow(window, "R.id.u8_protocol_ok");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doRequestPermission();
			}
		});
		
		Button cancel = (Button)ResourceHelper.getViewByWindow(window, "R.id.u8_protocol_cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.finish();			
				// Ends the whole process after finishing the activity, so declining leaves no way
				// back into the app.
				System.exit(0);

			}
		});

		// The entries fill the URLs in order. A URL left unset stays null and is still passed to
		// showProtocol when its link is tapped.
		if(urls.length >= 2){
			privateUrl = urls[0];
			userUrl = urls[1];
			if(urls.length >= 3) {
			  thirdUrl = urls[2];
			}
			if(urls.length >= 4) {
			  childreUrl = urls[3];
			}
		}else if(urls.length == 1 ){
			privateUrl = urls[0];
		}

		TextView textView = (TextView)ResourceHelper.getViewByWindow(window, "R.id.u8_protocol_desc");
		SpannableStringBuilder builder = new SpannableStringBuilder();  
		// The links set below go on the documents' names in the appended text, wherever they stand.
		String protocolDesc = ResourceHelper.getString(window.getContext(), "R.string.u8_protocol_desc");
        builder.append(protocolDesc);
		
		Log.d("U8SDK", "the custom protocol desc is :" + customProtocolDesc);
		// The appended text is either the caller's description or the default string, and only
		// that part is searched for links below.
		if(!TextUtils.isEmpty(customProtocolDesc)){
			builder.append(customProtocolDesc);
		}else{
			String commonProtocolDesc = ResourceHelper.getString(window.getContext(), "R.string.u8_protocol_desc_custom");
			builder.append(commonProtocolDesc);
		}
		

        //为新插入的字符串添加点击事件
		ClickableSpan privateSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				U8ProtocolActivity.showProtocol(context , privateUrl);
			}
		};
		
		ClickableSpan userSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				U8ProtocolActivity.showProtocol(context , userUrl);
			}
		};

		ClickableSpan thirdSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				U8ProtocolActivity.showProtocol(context , thirdUrl);

			}
		};
		ClickableSpan childrenSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				U8ProtocolActivity.showProtocol(context , childreUrl);
			}
		};        
        
       //添加点击事件后必须设置
		textView.setMovementMethod(LinkMovementMethod.getInstance());  
     	//为新插入的字符串设置点击范围和字体颜色
		// Each document's name in the appended text gets its link; a name the text lacks gets none.
		String[] names = {"隐私政策", "用户注册服务协议", "第三方SDK目录及信息共享清单", "儿童隐私保护规则"};
		ClickableSpan[] spans = {privateSpan, userSpan, thirdSpan, childrenSpan};
		for (int i = 0; i < names.length; i++) {
			// The search starts at the end of the fixed text, so a name inside protocolDesc is
			// never linked. Only the first match of each name after that point gets a span.
			int start = builder.toString().indexOf(names[i], protocolDesc.length());
			if (start < 0) {
				continue;
			}
			// The click span and the colour span cover the same range, start to start plus the
			// name's length. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the
			// link.
			builder.setSpan(spans[i], start, start + names[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new ForegroundColorSpan(ResourceHelper.getColor(context, "R.color.u8_title_blue")), start, start + names[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		textView.setText(builder);
	}
	
	private void doRequestPermission(){
		// Dismissing comes before the callback, so the listener runs with the dialog already
		// closed.
		dismiss();
		if(listener != null){
			listener.onAgreed();
		}
	}
	
}
