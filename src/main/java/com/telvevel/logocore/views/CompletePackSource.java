package com.telvevel.logocore.views;

import com.telvevel.logocore.models.AnswersModel;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.HintsModel;
import com.telvevel.logocore.models.types.Pack;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Completes the selected pack's play in multiple-choice mode: its answers and hints are cleared
 * for a retake, its count leaves the type's, and it starts again from its first logo.
 */
class CompletePackSource implements ObservableOnSubscribe<Void> {
    private final PacksFragment fragment;

    CompletePackSource(PacksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void subscribe(ObservableEmitter<Void> emitter) {
        Pack pack = fragment.selectedPack;
        AnswersModel.resetAnswersByPack(pack.getPid());
        HintsModel.resetHintsByPack(pack.getPid());
        Game.answers.resetAnswersCount(pack);
        pack.setAnswersCount(0);
        pack.setProgress(0);
        emitter.onComplete();
    }
}
