/*
 * Callback that hands a clicked CodeListReponses entry to its registered listener.
 */
package com.jalrotor.anb.inter;

import com.jalrotor.anb.model.CodeListReponses;

public interface OnClickItemListener {

    void clickItem(CodeListReponses codeListReponse);
}
