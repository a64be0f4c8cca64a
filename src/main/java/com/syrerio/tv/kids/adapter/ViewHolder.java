/*
 * Package-private holder for a program row's three text views and collection image.
 */
package com.syrerio.tv.kids.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    TextView program_name;
    TextView program_play_time;
    TextView program_playing_mark;
    ImageView collection;
}
