package unnamed;

/**
 * Calcul de la puissance instantanée sur une pente, selon d'après le poids du cycliste, de son vélo
 * le vent et la pression atmospherique.
 * (plus modèle d'inertie)
 *
 */
public class PowerModel
{
	public final double coefficient;
	public float mass;				// poids corps + velo (kg)
	public float gravity;					// 9.81 m/s2
	public float rollingCoefficient;
	public float dragArea;
	public float airDensity;
	public float cadenceFactor;
	public float roadHeading;				// direction de la piste

	public PowerModel(float weight, float rollingCoefficient, float dragArea, float airDensity, float cadence, float trackHeading)
	{
		coefficient = Math.pow(0.1d, 0.2f);
		gravity = 9.81f;							// 9.81 m / s2
		this.mass = weight;
		this.rollingCoefficient = rollingCoefficient;
		this.dragArea = dragArea;
		this.airDensity = airDensity;
		this.cadenceFactor = (float) (coefficient * cadence);
		this.roadHeading = trackHeading;
	}

	public float computePower(float oldSpeed, float newSpeed, long elapsedTime, float altitude, float orientation, double grade)
	{

		double maxSpeed = cadenceFactor;
		double cosAngle = Math.cos(Math.toRadians(orientation - roadHeading));
		float effectiveSpeed = Math.max((float) (maxSpeed * cosAngle + newSpeed), 0.0f);
		// inertie
		float power = elapsedTime == 0L ? 0.0f : 1000.0f / elapsedTime * ((newSpeed - oldSpeed) * mass);
		float rollingPower = mass * gravity * rollingCoefficient * (float) Math.cos(Math.atan(altitude));
		float windPower = dragArea * effectiveSpeed * effectiveSpeed;
		float aerodynamicPower = (1.22f - (float) grade / 10000.0f) * 0.5f * airDensity * effectiveSpeed * effectiveSpeed;
		power = windPower + rollingPower + aerodynamicPower + mass * gravity * (float) Math.sin(Math.atan(altitude)) + power;
		return Math.max(power * newSpeed, 0.0f);
	}
}
