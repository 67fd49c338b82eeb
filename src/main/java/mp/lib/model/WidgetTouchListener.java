package mp.lib.model;

import android.view.MotionEvent;
import android.view.View;

final class WidgetTouchListener implements View.OnTouchListener
{

	// The widget's WebView takes the focus on a touch, so its fields get the keyboard
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{

		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			if (!v.hasFocus())
				v.requestFocus();
			break;
		}
		return false;

	}

}
