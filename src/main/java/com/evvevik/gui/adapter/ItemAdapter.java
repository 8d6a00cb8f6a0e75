/*
 * ArrayAdapter that shows one string label per row and attaches a tag to the row's TextView. The
 * constructor chosen sets exactly one tag source: with an ItemValue list the tag is the item's
 * value; with a CodeValue list it is the code, except code "0" gets a comma-joined list of the
 * other codes and "4002" gets TagHelper.getTag. The row count comes from labels, so the tag list
 * must have at least as many entries or get(position) throws IndexOutOfBoundsException. Rows reuse
 * recycled views through a ViewHolder.
 */
package com.evvevik.gui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvevik.gui.model.CodeValue;
import com.evvevik.gui.model.ItemValue;

import java.util.ArrayList;
import com.evvevik.cpy.mtrader.activity.R;

/**
 * 
 * Adapter to insert data to list.
 */
public final class ItemAdapter extends ArrayAdapter<String> {
    
    /**
     * ViewHolder for Object optimization
     */
    public static final class ViewHolder {
        /**
         * Caches the TextView so findViewById runs once per inflated row.
         */
        TextView label;
    }
    
    private LayoutInflater inflater;
    private String[] labels;

    private int itemLayout;
    private Context context;
    /**
     * items and tags are exclusive; one constructor sets items and the other sets tags, and
     * getView tests items first.
     */
    private ArrayList<ItemValue> items;
    private ArrayList<CodeValue> tags;
    
    /**
     * Constructor
     */
    public ItemAdapter(Context context, int textViewResourceId, String[] labels, ArrayList<ItemValue> tags) {
        super(context, textViewResourceId, labels);
        this.context = context;
        // The ItemValue argument, named tags, is stored in items, and this.tags stays null.
        this.items = tags;
        this.tags = null;
        this.itemLayout = textViewResourceId;
        
        inflater = LayoutInflater.from(context);
        
        this.labels = labels;
    }
    
    /**
     * Constructor
     */
    public ItemAdapter(Context context, int textViewResourceId, ArrayList<CodeValue> tags, String[] labels) {
        // The swapped argument order is what separates this constructor from the one above.
        super(context, textViewResourceId, labels);
        this.context = context;
        this.items = null;
        this.tags = tags;
        this.itemLayout = textViewResourceId;
        
        inflater = LayoutInflater.from(context);
        
        this.labels = labels;
    }
    
    
    
    /**
     * Binds the label and its tag for the given row
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view.
            convertView = inflater.inflate(itemLayout, null);
        }
        ViewHolder holder = (ViewHolder)convertView.getTag();
        // Only a newly inflated row lacks a holder; a recycled row keeps the one set here.
        if (holder == null) {
            holder = new ViewHolder();
            holder.label = (TextView) convertView
                    .findViewById(R.id.itemText);
            convertView.setTag(holder);
        }

        if (this.items != null) {
            ItemValue tag = (ItemValue) items.get(position);
            holder.label.setTag(tag.getValue());

        } else if (this.tags != null) {
            CodeValue tag = (CodeValue) this.tags.get(position);

            // Codes are compared as text; "0" becomes the joined list described at
            // retrieveArrayToString.
            if ("0".equalsIgnoreCase(tag.getCode())) {
                holder.label.setTag(retrieveArrayToString(tags));
            } else if (String.valueOf(4002).equalsIgnoreCase(tag.getCode())) {
                holder.label.setTag(com.evvevik.gui.helper.TagHelper.getTag(context));
            } else {
                // Any other code, including "9001", becomes the tag as is; "9001" is special only
                // in the joined list.
                holder.label.setTag(tag.getCode());
            }
        }
        
        // Bind the data efficiently with the holder.
        holder.label.setText(labels[position]);
        // Size 15 is in scaled pixels, and the fixed black color overrides the layout on every
        // bind.
        holder.label.setTextSize(15);
        holder.label.setTextColor(Color.BLACK);
        
        return convertView;
    }
    
    /**
     * The parameter is used only for its size, and elements are read from this.tags, which is the
     * same list when called from getView. Example: codes "0","A","B","4002" give "A,B". "0" and
     * "4002" are skipped, and a comma is placed only between two codes that are kept.
     */
    private String retrieveArrayToString(ArrayList<CodeValue> tags) {
        String value = "";
        for (int i = 0; i < tags.size(); i++) {
            
            String temp = ((CodeValue) this.tags.get(i)).getCode();
            
            // "9001" is skipped here as well, although getView gives it no special tag.
            if ("0".equalsIgnoreCase(temp) ||
                String.valueOf(4002).equalsIgnoreCase(temp) ||
                String.valueOf(9001).equalsIgnoreCase(temp)) {
                
                    continue;
            } else {
                
                if (value.length() > 0) {
                    value += ",";
                }
                value += temp;
            }
        }
        
        return value;
    }

}
