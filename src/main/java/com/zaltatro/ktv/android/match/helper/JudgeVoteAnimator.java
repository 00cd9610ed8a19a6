/*
 * Plays a multi-stage vote reveal on views supplied by the caller, chaining each
 * ViewPropertyAnimator step from the end callback of the one before. Two texts fade down while the
 * right layout slides out; then the left layout moves off and an image flies in. The centre
 * container then shrinks, the image explodes, a view starts spinning, two layouts fade in, and the
 * container grows back. Particles are emitted, a pulse plays, and the listener is told the
 * sequence is complete. The rotation animator, particle emitter and particle bitmaps are fields
 * shared with cancelAnimation, release and a delayed handler message, which fades the spinning and
 * particle views 20 s later.
 */
package com.zaltatro.ktv.android.match.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.ConnectionUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.animation.leonids.ParticleField;
import com.zaltatro.ktv.android.animation.leonids.ParticleSystem;
import com.zaltatro.ktv.android.match.adapter.listener.VoteCompleteListener;
import com.zaltatro.ktv.android.match.widget.explosion.ExplosionField;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class JudgeVoteAnimator {
	/**
	 * Used by most steps and by the delayed removal in AnimHandler, which reads it through
	 * getInterpolator.
	 */
	LinearInterpolator interpolator;
	private Context context;
	/**
	 * Circle bitmaps built on the first particle run and reused by later runs; release recycles
	 * them and sets the field to null, so the next run rebuilds them.
	 */
	private List<Bitmap> particleBitmaps;
	/**
	 * Assigned only once spinView finishes shrinking. Until then cancelAnimation sees null or the
	 * animator from an earlier run.
	 */
	private ObjectAnimator rotationAnimator;
	/**
	 * Null until it is created on the main thread, and again after release; while it is null,
	 * scheduleRemoval drops the 20 s removal.
	 */
	private AnimHandler handler;
	/**
	 * Holds the emitter from the latest startParticles call; each call replaces it.
	 */
	private ParticleSystem particleEmitter;

	public JudgeVoteAnimator(Context context, LinearInterpolator interpolator) {
		this.interpolator = interpolator;
		this.context = context;
		// 创建Handler也要在UI线程中
		if (ConnectionUtils.isMainThread()) {
			handler = new AnimHandler(this);
		} else {
			// Off the main thread, handler stays null until this posted task runs, so a removal
			// scheduled before then is not sent.
			com.zaltatro.ktv.android.common.span.UiTaskExecutor.postDelayed(new Runnable() {
				@Override
				public void run() {
					handler = new AnimHandler(JudgeVoteAnimator.this);
				}
			}, 0);
		}
	}

	public void playEnterAnimation(final VoteCompleteListener listener,
			final RelativeLayout scaleLayout,
			final RelativeLayout textContainer, RelativeLayout clipLayout,
			final ImageView badgeView, final ImageView hiddenIcon,
			final View spinView, final RelativeLayout fadeLayoutA,
			NetworkImageView headImage, final ImageView pulseView,
			final RelativeLayout particleLayoutA,
			final ParticleField particleField, final boolean showBadge,
			final TextView titleText, final TextView subtitleText,
			final RelativeLayout morphLayout, ImageViewCompat flyView,
			final ExplosionField explosionField, final float moveDistance,
			final float returnDistance, final float slideDistance,
			final RelativeLayout rightLayout, final RelativeLayout leftLayout) {
		// Shared offset: the texts slide down by it and morphLayout later rises from it. For
		// example, heights of 40 and 60 give 60.
		final int scaleY = Math.max(morphLayout.getHeight(),
				titleText.getHeight());
		// Starts the 250 ms text fade at the same moment as the right-layout slide, not after it.
		fadeOutTexts(textContainer, titleText, subtitleText, scaleY);

		// Shared by the 100 ms left-layout move and the final 125 ms pulse shrink.
		final AccelerateInterpolator accelerator = new AccelerateInterpolator();

		// 右侧布局先移出，结束后左侧布局再移出
		rightLayout
				.animate()
				.setInterpolator(new AnticipateInterpolator(2.5f))
				.translationX(moveDistance)
				.setDuration(250)
				.setListener(
						new Animator.AnimatorListener() {

							@Override
							public void onAnimationStart(Animator animation) {

							}

							@Override
							public void onAnimationEnd(Animator animation) {
								// Runs once the 250 ms anticipate slide of the right layout has
								// ended.
								hiddenIcon.setVisibility(View.INVISIBLE);
								// Clips the container's children to its bounds before the left
								// layout starts moving.
								clipLayout.setClipChildren(true);
								leftLayout
										.animate()
										.setInterpolator(accelerator)
										.translationX(returnDistance)
										.setDuration(100)
										.setListener(
												new Animator.AnimatorListener() {

													@Override
													public void onAnimationStart(
															Animator animation) {

													}

													@Override
													public void onAnimationEnd(
															Animator animation) {
														// ViewPropertyAnimator keeps a listener for later
														// animations on the same view. Clearing it stops
														// this callback from firing again when leftLayout is
														// animated elsewhere.
														leftLayout
																.animate()
																.setListener(
																		null);
														leftLayout
																.setVisibility(View.GONE);
													}

													@Override
													public void onAnimationCancel(
															Animator animation) {

													}

													@Override
													public void onAnimationRepeat(
															Animator animation) {

													}
												});
								// The right layout stays in the layout but is no longer drawn.
								rightLayout.setVisibility(View.INVISIBLE);
								// Started at once, so the fly-in runs alongside the 100 ms
								// left-layout move instead of waiting for it.
								runSlideInSequence(flyView, slideDistance,
										scaleLayout, spinView, explosionField,
										fadeLayoutA, morphLayout, scaleY,
										headImage, showBadge, badgeView,
										particleLayoutA, particleField,
										pulseView, accelerator, listener);
							}

							@Override
							public void onAnimationCancel(Animator animation) {

							}

							@Override
							public void onAnimationRepeat(Animator animation) {

							}
						});
	}

	/**
	 * Stops only the rotation and the current particle emitter. Queued ViewPropertyAnimator steps
	 * and the pending removal message are left alone; release also clears the message.
	 */
	public void cancelAnimation() {
		if (rotationAnimator != null && rotationAnimator.isRunning()) {
			rotationAnimator.cancel();
		}
		stopParticles();
	}

	/**
	 * ImageView从左侧飞入到中间，然后缩小中间容器，再执行爆炸动画
	 */
	void runSlideInSequence(ImageViewCompat slide, float slideDistance,
			final RelativeLayout scaleLayout, final View spinView,
			final ExplosionField explosionField,
			final RelativeLayout fadeLayoutA,
			final RelativeLayout morphLayout, final int scaleY,
			NetworkImageView headImage, final boolean showBadge,
			final ImageView badgeView, final RelativeLayout particleLayoutA,
			final ParticleField particleField, final ImageView pulseView,
			final AccelerateInterpolator accelerator,
			final VoteCompleteListener listener) {
		// Made visible before the zero-length jump, so the image shows at its offset start
		// position.
		slide.setVisibility(View.VISIBLE);
		// A zero-duration step moves the image to slideDistance at once; its end callback then
		// animates it back to 0.
		slide.animate()
				.translationX(slideDistance)
				.setDuration(0)
				.setListener(
						new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator arg0) {
							}

							@Override
							public void onAnimationEnd(Animator animator) {
								// Tension 10 gives a strong pull-back before the move and
								// overshoot after it, over 150 ms.
								slide.animate()
										.translationX(0)
										.setInterpolator(
												new AnticipateOvershootInterpolator(
														10)).setDuration(150)
										.setListener(new Animator.AnimatorListener() {
											@Override
											public void onAnimationStart(
													Animator animator) {
											}

											@Override
											public void onAnimationEnd(
													Animator animator) {
												// Clears the sticky listener so the next animation
												// on slide does not re-enter this chain.
												slide.animate().setListener(
														null);
												// Shrinks the centre container to 70% over 150 ms
												// before the explosion.
												scaleLayout
														.animate()
														.scaleX(0.7f)
														.scaleY(0.7f)
														.setInterpolator(
																interpolator)
														.setDuration(150)
														.setListener(
																new Animator.AnimatorListener() {

																	@Override
																	public void onAnimationStart(
																			Animator animation) {
																	}

																	@Override
																	public void onAnimationEnd(
																			Animator animation) {
																		scaleLayout
																				.setVisibility(View.VISIBLE);
																		// Receives the same views onward; the flown-in image
																		// is the one that explodes.
																		runExplosionSequence(
																				explosionField,
																				slide,
																				spinView,
																				fadeLayoutA,
																				morphLayout,
																				scaleY,
																				scaleLayout,
																				headImage,
																				showBadge,
																				badgeView,
																				particleLayoutA,
																				particleField,
																				pulseView,
																				accelerator,
																				listener);
																	}

																	@Override
																	public void onAnimationCancel(
																			Animator animation) {
																	}

																	@Override
																	public void onAnimationRepeat(
																			Animator animation) {
																	}
																});
											}

											@Override
											public void onAnimationCancel(
													Animator animation) {
											}

											@Override
											public void onAnimationRepeat(
													Animator animation) {
											}
										});
							}

							@Override
							public void onAnimationCancel(Animator animator) {
							}

							@Override
							public void onAnimationRepeat(Animator animator) {
							}
						});
	}

	/**
	 * 飞入的图片爆炸后，旋转视图缩放并开始旋转，两侧布局淡入，
	 * 中间容器恢复原尺寸后展示粒子动画和放大动画
	 */
	void runExplosionSequence(ExplosionField explosionField,
			ImageViewCompat slide, final View spinView,
			final RelativeLayout fadeLayoutA,
			final RelativeLayout morphLayout, final int scaleY,
			final RelativeLayout scaleLayout, NetworkImageView headImage,
			final boolean showBadge, final ImageView badgeView,
			final RelativeLayout particleLayoutA,
			final ParticleField particleField, final ImageView pulseView,
			final AccelerateInterpolator accelerator,
			final VoteCompleteListener listener) {
		// Everything after this waits for the explosion's own end callback.
		explosionField.explode(slide, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				spinAndScaleView(spinView);

				// The explosion overlay is hidden once its effect is done, so it no longer covers
				// the views beneath it.
				explosionField.setVisibility(View.GONE);

				// The fade-ins, the spin shrink and the container regrow all start together and
				// each lasts 250 ms.
				fadeInLayouts(fadeLayoutA, morphLayout, scaleY);
				scaleLayout
						.animate()
						.scaleX(1f)
						.scaleY(1f)
						.setInterpolator(interpolator)
						.setDuration(250)
						.setListener(
								new Animator.AnimatorListener() {
									@Override
									public void onAnimationStart(Animator animation) {
									}

									@Override
									public void onAnimationEnd(Animator animation) {
										// Cleared first, because this listener would otherwise
										// fire again on the next scaleLayout animation.
										scaleLayout.animate().setListener(null);
										if (showBadge) {
											badgeView.setVisibility(View.VISIBLE);
										}
										// Runs before scheduleRemoval, so the removal message
										// captures the emitter created here.
										startParticles(particleLayoutA, scaleLayout, particleField);
										scheduleRemoval(spinView, particleField);
										// The pulse is the last step; the listener is only called
										// when the pulse ends.
										pulseScale(pulseView, accelerator, listener);
									}

									@Override
									public void onAnimationCancel(Animator animation) {
									}

									@Override
									public void onAnimationRepeat(Animator animation) {
									}
								});
			}
		});
	}

	private void scheduleRemoval(View spinView, View particleFire) {
		// Snapshots the current animator and emitter into the message. The delayed removal then
		// acts on these instances even if the fields are reassigned later.
		Message message = new Message();
		AnimMessage animMessage = new AnimMessage();
		animMessage.animator = rotationAnimator;
		animMessage.particleEmitter = particleEmitter;
		animMessage.firstView = spinView;
		animMessage.secondView = particleFire;
		// 3 is the only value handleMessage acts on.
		message.what = 3;
		message.obj = animMessage;
		if (handler != null) {
			// Fades and stops the spinner and particles 20 s after the container regrows.
			handler.sendMessageDelayed(message, 20000);
		}
	}

	/**
	 * fadeLayoutA 淡入显示；fadeLayoutB 从下方上移一段距离并淡入显示
	 *
	 * @param fadeLayoutA  淡入的布局
	 * @param fadeLayoutB  上移并淡入的布局
	 * @param scaleY       fadeLayoutB 起始的Y轴偏移
	 */
	private void fadeInLayouts(final RelativeLayout fadeLayoutA,
			final RelativeLayout fadeLayoutB, final int scaleY) {
		// A zero-duration step sets fadeLayoutB to offset scaleY at alpha 0; its end callback then
		// starts the real 250 ms move up and fade in.
		fadeLayoutB.animate().setInterpolator(interpolator)
				.translationY(scaleY).alpha(0).setDuration(0)
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						// Shown as soon as the jump begins, while alpha is already heading to 0,
						// so it never flashes fully opaque.
						fadeLayoutB.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// Without clearing, this listener would run again when the follow-up
						// animation ends and restart the fade forever.
						fadeLayoutB.animate().setListener(null);

						fadeLayoutB.animate().setInterpolator(interpolator)
								.translationY(0).alpha(1).setDuration(250)
								.start();
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}
				});

		// Same two-step pattern as above, but opacity only, with no movement.
		fadeLayoutA.animate().alpha(0).setDuration(0)
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// Becomes visible only after alpha has reached 0, so it fades in from
						// transparent.
						fadeLayoutA.setVisibility(View.VISIBLE);
						fadeLayoutA.animate().setListener(null);

						fadeLayoutA.animate().setInterpolator(interpolator)
								.setDuration(250).alpha(1).start();
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}
				});
	}

	/**
	 * 两行文本平移并淡出后隐藏，同时显示文本容器
	 */
	private void fadeOutTexts(final RelativeLayout textContainer, final TextView titleText,
			final TextView subtitleText, int scaleY) {
		// The title has no listener. Both texts take 250 ms, so the subtitle's end callback hides
		// them both.
		titleText.animate().setInterpolator(interpolator)
				.translationY(scaleY).alpha(0).setDuration(250).start();

		subtitleText.animate().setInterpolator(interpolator)
				.translationY(scaleY).alpha(0).setDuration(250)
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// The text container appears only after both texts have finished fading
						// out.
						textContainer.setVisibility(View.VISIBLE);

						// Cleared so later subtitle animations do not hide the texts again.
						subtitleText.animate().setListener(null);

						titleText.setVisibility(View.INVISIBLE);
						subtitleText.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}
				});
	}

	/**
	 * 视图先缩小，再恢复原尺寸并持续旋转
	 */
	private void spinAndScaleView(final View spinView) {
		// Shrinks to 30% over 250 ms; rotation begins only after this ends.
		spinView.animate().scaleX(0.3f).scaleY(0.3f).setInterpolator(interpolator).setDuration(250).setListener(new
				Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				spinView.setVisibility(View.VISIBLE);

				// Each run creates a new animator and overwrites the field. An earlier,
				// still-running instance is cancelled only if it was captured by a removal
				// message.
				rotationAnimator = ObjectAnimator.ofFloat(spinView, "rotation", 0f, 360f);
				rotationAnimator.setInterpolator(interpolator);
				rotationAnimator.setRepeatMode(-1);
				rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
				// 500 ms per turn while the view grows back. After the 250 ms regrow it is slowed
				// to 20000 ms per turn, while the animation is still running.
				rotationAnimator.setDuration(500);
				rotationAnimator.start();

				spinView.animate().scaleX(1f).scaleY(1f).setInterpolator(interpolator).setDuration(250).setListener(new
						Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// 放慢旋转，每圈20秒
						rotationAnimator.setDuration(20000);
						spinView.animate().setListener(null);
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}
				});
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
	}

	/**
	 * 图片先放大到1.32倍，再缩回原尺寸，结束后回调
	 */
	private void pulseScale(final ImageView pulseView, final AccelerateInterpolator accelerator, final
			VoteCompleteListener listener) {
		// Zero-duration jump to 1.32×; its end callback shrinks the view back to 1× over 125 ms.
		pulseView.animate().scaleY(1.32f).scaleX(1.32f)
				.setDuration(0)
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						pulseView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						pulseView.animate().setInterpolator(accelerator)
								.scaleY(1f).scaleX(1f).setDuration(125)
								.setListener(new Animator.AnimatorListener() {
									@Override
									public void onAnimationStart(Animator animation) {
									}

									@Override
									public void onAnimationEnd(Animator animation) {
										// A null listener is allowed and simply gets no completion
										// call.
										if (listener != null) {
											listener.onComplete();
										}
									}

									@Override
									public void onAnimationCancel(Animator animation) {
									}

									@Override
									public void onAnimationRepeat(Animator animation) {
									}
								});
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}
				});
	}

	/**
	 * 展示背景椭圆的粒子动画
	 */
	private void startParticles(RelativeLayout container, RelativeLayout emitterContainer, ParticleField particleField) {
		// 开始之前保证先停掉粒子动画
		stopParticles();
		// Builds the bitmap cache only when it is missing or empty, for example on the first run
		// or after release.
		if (particleBitmaps == null || particleBitmaps.size() == 0) {
			String[] colors = context.getResources().getStringArray(R.array.ktv_judges_voted_particle_color);
			particleBitmaps = new ArrayList<>();
			for (String color : colors) {
				// 0 serves as "no colour". Strings that fail to parse are skipped, and so is any
				// colour that parses to 0 (fully transparent black).
				int colorValue = 0;
				try {
					colorValue = Color.parseColor(color);

				} catch (IllegalArgumentException iae) {
					iae.getMessage();
				}

				if (colorValue != 0) {
					particleBitmaps.add(createCircleBitmap(colorValue));
				}

			}
		}
		// The context must be an Activity, or this cast throws ClassCastException.
		particleEmitter = new ParticleSystem((Activity) context, 30, particleBitmaps, 3000);
		// Particles are drawn in container but emitted from emitterContainer.
		particleEmitter.setParentViewGroup(container);
		particleEmitter.setScaleRange(0.8f, 1.3f);
		particleEmitter.setSpeedRange(0.01f, 0.032f);
		particleEmitter.setFadeOut(2500, interpolator);
		particleEmitter.setParticleField(particleField);
		particleEmitter.emit(emitterContainer, 20);
	}

	private Bitmap createCircleBitmap(int color) {
		Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		// A corner radius of 8 on a 16×16 square rounds it into a full circle.
		canvas.drawRoundRect(new RectF(0, 0, 16, 16), 8, 8, paint);
		return bitmap;
	}

	/**
	 * Lets AnimHandler, a static class, use the same interpolator without a strong reference to
	 * the animator.
	 */
	LinearInterpolator getInterpolator() {
		return interpolator;
	}

	// --- Memory cleanup ---

	/**
	 * 停止粒子动画
	 */
	private void stopParticles() {
		// Safe to call before any particle run, when the emitter is still null.
		if (particleEmitter != null) {
			particleEmitter.cancel();
		}
	}

	/**
	 * 释放资源
	 */
	public void release() {
		// Order matters. Animations stop first, then the pending 20 s message is dropped, and only
		// then are the bitmaps the particles draw with recycled.
		cancelAnimation();
		if (handler != null) {
			// A null token removes every pending message and callback, including the removal
			// scheduled by scheduleRemoval.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (particleBitmaps != null) {
			for (Bitmap bitmap : particleBitmaps) {
				// Skips bitmaps that are already recycled, so release can run more than once
				// without error.
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			particleBitmaps.clear();
			particleBitmaps = null;
		}
	}

	/**
	 * Static, with only a weak reference to its owner, so a pending 20 s message does not keep the
	 * animator reachable.
	 */
	private static class AnimHandler extends Handler {
		private WeakReference<JudgeVoteAnimator> ownerRef;

		public AnimHandler(JudgeVoteAnimator animator) {
			ownerRef = new WeakReference<JudgeVoteAnimator>(animator);
		}

		@Override
		public void handleMessage(Message msg) {
			// If the animator has already been collected, the message is ignored and its views are
			// left untouched.
			JudgeVoteAnimator animator = ownerRef.get();
			if (animator == null) {
				return;
			}
			switch (msg.what) {
				case 3:
					// The payload carries snapshot references, so this acts on the animator and
					// emitter from when the removal was scheduled.
					AnimMessage animMessage = (AnimMessage) msg.obj;
					if (animMessage == null) {
						break;
					}
					ObjectAnimator rotationAnimator = animMessage.animator;
					ParticleSystem particleEmitter = animMessage.particleEmitter;
					View spinView = animMessage.firstView;
					View particleFire = animMessage.secondView;

					if (spinView != null) {
						// 淡出旋转的视图
						spinView.animate().alpha(0f).setDuration(250)
								.setInterpolator(animator.getInterpolator()).start();
					}
					if (particleFire != null) {
						// 淡出粒子所在的视图
						particleFire.animate().alpha(0f).setDuration(250).setInterpolator(animator.getInterpolator()).start();
					}

					// 停止动画
					if (rotationAnimator != null && rotationAnimator.isRunning()) {
						rotationAnimator.cancel();
					}

					// 停止粒子动画
					if (particleEmitter != null) {
						particleEmitter.cancel();
						// The field is cleared only if it still points at this emitter. A newer
						// emitter from a later startParticles call keeps its reference.
						if (particleEmitter == animator.particleEmitter) {
							animator.particleEmitter = null;
						}
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Payload for the what-3 message. firstView is the spinning view and secondView is the
	 * particle field.
	 */
	static class AnimMessage {
		ObjectAnimator animator;
		ParticleSystem particleEmitter;
		View firstView;
		View secondView;
	}
}
