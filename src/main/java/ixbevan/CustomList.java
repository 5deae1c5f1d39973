/*
 * Adapts a list of User objects to rows of the list_single layout. Each row shows the user's first
 * name in bold above fixed "N/A" gender and age lines, with an icon chosen by whether the user has
 * an image URL.
 */
package ixbevan;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import objects.User;

import ixbevan.app.R;

public class CustomList extends ArrayAdapter<User>{
 
	private final Activity context;
	private final ArrayList<User> usersList;
	
	public CustomList(Activity context, ArrayList<User> user) {
		
		super(context, R.layout.list_single, user);
		this.context = context;
		this.usersList = user;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		LayoutInflater inflater = context.getLayoutInflater();
		// A new row is inflated on every call, even when a recycled view is passed in.
		View rowView= inflater.inflate(R.layout.list_single, null, true);
		TextView txtTitle = (TextView) rowView.findViewById(R.id.txt);
 
		ImageView imageView = (ImageView) rowView.findViewById(R.id.img);
		
		// The image URL must be non-null, since a User's URL stays null until setImageUrl is
		// called. An empty string shows the no-image icon; any other value shows the other icon.
		if (usersList.get(position).getImageUrl().equals("")) {
			
			imageView.setImageResource(R.drawable.noimage_icon);
		} else {
			
			imageView.setImageResource(R.drawable.v_image_icon);
		}

		txtTitle.setText(Html.fromHtml("<b>" + usersList.get(position).getName() + "</b><br /><small><font color=\"#C0C0C0\">Gender: N/A</font></small><br /><small><font color=\"#C0C0C0\">Age: N/A</font></small>"));
 
		return rowView;
	};
}
