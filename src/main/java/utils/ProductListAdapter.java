/*
 * Builds one list row per product and picks its background from two things: whether the product
 * has a default package, and whether its position matches a selected index shared by every adapter
 * instance.
 */
package utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import objects.Product;

import ixbevan.app.R;

public class ProductListAdapter extends ArrayAdapter<Product> {
    /**
     * Static, so setting it from anywhere changes the highlighted row in all adapters; until it is
     * set, the row at position 2 is highlighted.
     */
    private static int selectedIndex = 2;
    private static boolean itemSelected = false;
    private final Activity context;
    private final ArrayList<Product> productList;

    public ProductListAdapter(Activity context, ArrayList<Product> productList) {
        super(context, R.layout.product_list_single, productList);
        this.context = context;
        this.productList = productList;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A fresh row is inflated on every call; the recycled view passed in is not reused.
        View rowView = inflater.inflate(R.layout.product_list_single, null, true);
        TextView textView = (TextView) rowView.findViewById(R.id.txt);
        // Products with a default package get the best-value background variants, selected or not.
        if (productList.get(position).getDefaultPackage() != null) {
            if (position != selectedIndex)
                rowView.setBackgroundResource(R.drawable.btn_nonselected_service_bestvalue);
            else
                rowView.setBackgroundResource(R.drawable.btn_selected_service_bestvalue);
        } else {
            if (position != selectedIndex)
                rowView.setBackgroundResource(R.drawable.btn_nonselected_service);
            else
                rowView.setBackgroundResource(R.drawable.btn_selected_service);
        }
        textView.setText(productList.get(position).toString());
        return rowView;
    }

    /**
     * Rows already drawn keep their background until getView runs for them again.
     */
    public static void setSelectedIndex(int selectedIndex) {
        ProductListAdapter.selectedIndex = selectedIndex;
    }

    public static void setItemSelected(boolean val) {
        ProductListAdapter.itemSelected = val;
    }
}
