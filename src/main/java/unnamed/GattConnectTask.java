/*
 * Connects one Bluetooth LE device for the owning service and drives its lifecycle through a GATT
 * callback. run skips any device whose address already has a BluetoothGatt in service.gattQueue;
 * otherwise it opens a connection and queues it. The callback chains the steps: a connection leads
 * to service discovery, and discovery enables heart-rate or cadence notifications. A successful
 * descriptor write then starts connectNextDevice, so devices are brought up one after another.
 * Notifications update the service's heart-rate and cadence fields, report them to
 * connectionCallback and start the matching check runnable, while disconnects and failed writes
 * share the service's connectRetries counter.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import com.telmerio.bikepower.BluetoothLeService;

import java.util.UUID;

public class GattConnectTask implements Runnable {
    public final BluetoothDevice device;
    public final BluetoothLeService service;

    public GattConnectTask(BluetoothLeService bluetoothLeService, BluetoothDevice bluetoothDevice) {
        service = bluetoothLeService;
        device = bluetoothDevice;
    }

    @Override
    public void run() {
        int index = 0;
        // Matches by address rather than by object, so a second task for the same device opens no
        // second connection; index becomes 1 on any match.
        for (BluetoothGatt item : service.gattQueue) {
            if (item.getDevice().getAddress().equals(device.getAddress())) {
                index = 1;
            }
        }
        if (index == 0) {
            // autoConnect is true, so the platform completes the connection whenever the device
            // becomes reachable, not as a one-shot direct attempt.
            BluetoothGatt connectGatt = device.connectGatt(service.getApplicationContext(), true, new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt bluetoothGatt, int state, int newState) {
                    super.onConnectionStateChange(bluetoothGatt, state, newState);
                    switch (newState) {
                        case BluetoothProfile.STATE_DISCONNECTED:
                            // During a deliberate shutdown, each closed GATT calls disconnect on
                            // the one at the queue head, so the queue drains one link at a time.
                            // Once the queue is empty, a pending request restarts scanning.
                            if (service.disconnecting) {
                                bluetoothGatt.close();
                                service.gattQueue.remove(bluetoothGatt);
                                if (service.gattQueue.peek() != null) {
                                    if (service.gattQueue.peek() != null) {
                                        service.gattQueue.peek().disconnect();
                                    }
                                    return;
                                } else if (service.gattPending) {
                                    service.startScan();
                                    return;
                                } else {
                                    return;
                                }
                            }
                            // An unexpected drop puts the device back on deviceQueue, with no
                            // duplicate entry, so connectNextDevice can try it again.
                            service.sendBroadcast(
                                    new Intent("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"));
                            if (!service.deviceQueue.contains(bluetoothGatt.getDevice())) {
                                service.deviceQueue.add(bluetoothGatt.getDevice());
                            }
                            // connectRetries is shared with failed descriptor writes. Once it
                            // reaches 5, this branch leaves the GATT open in gattQueue and starts
                            // no other device.
                            service.connectRetries++;
                            if (service.connectRetries < 5) {
                                bluetoothGatt.close();
                                service.gattQueue.remove(bluetoothGatt);
                                service.connectNextDevice();
                            }
                            return;
                        case BluetoothProfile.STATE_CONNECTED:
                            // Discovery must finish before onServicesDiscovered can find the
                            // heart-rate or cadence service with getService.
                            bluetoothGatt.discoverServices();
                            service.sendBroadcast(
                                    new Intent("com.example.bluetooth.le.ACTION_GATT_CONNECTED"));
                            break;
                    }
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {
                    super.onServicesDiscovered(bluetoothGatt, status);
                    // Heart rate is checked first, so a device offering both services is set up
                    // only as a heart-rate sensor.
                    if (bluetoothGatt.getService(GattServices.HEART_RATE_SERVICE) != null) {
                        BluetoothDevice device = bluetoothGatt.getDevice();
                        service.heartRateName = device.getName();
                        service.heartRateAddress = device.getAddress();
                        service.sendBroadcast(
                                new Intent("com.example.bluetooth.le.ACTION_DEVICE_HR_AVAILABLE"));
                        service.heartRateCharacteristic = bluetoothGatt.getService(
                                GattServices.HEART_RATE_SERVICE).getCharacteristic(BluetoothLeService.HEART_RATE_MEASUREMENT_UUID);
                        // Enabling notification locally is not enough. Writing the enable value to
                        // the client configuration descriptor makes the sensor send updates, and
                        // the result of that write arrives in onDescriptorWrite.
                        bluetoothGatt.setCharacteristicNotification(
                                service.heartRateCharacteristic, true);
                        if (BluetoothLeService.HEART_RATE_MEASUREMENT_UUID.equals(
                                service.heartRateCharacteristic.getUuid())) {
                            BluetoothGattDescriptor descriptor = service.heartRateCharacteristic.getDescriptor(
                                    UUID.fromString(GattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
                            descriptor.setValue(
                                    BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            bluetoothGatt.writeDescriptor(descriptor);
                        }
                    } else if (bluetoothGatt.getService(GattServices.CADENCE_SERVICE) != null) {
                        BluetoothDevice cadenceDevice = bluetoothGatt.getDevice();
                        service.cadenceAddress = cadenceDevice.getAddress();
                        service.cadenceName = cadenceDevice.getName();
                        service.sendBroadcast(
                                new Intent("com.example.bluetooth.le.ACTION_DEVICE_CAD_AVAILABLE"));
                        service.cadenceCharacteristic = bluetoothGatt.getService(
                                GattServices.CADENCE_SERVICE).getCharacteristic(BluetoothLeService.CSC_MEASUREMENT_UUID);
                        // Same notification setup as for heart rate, applied to the cadence
                        // measurement characteristic.
                        bluetoothGatt.setCharacteristicNotification(
                                service.cadenceCharacteristic, true);
                        if (BluetoothLeService.CSC_MEASUREMENT_UUID.equals(service.cadenceCharacteristic.getUuid())) {
                            BluetoothGattDescriptor cadenceDescriptor = service.cadenceCharacteristic.getDescriptor(
                                    UUID.fromString(GattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
                            cadenceDescriptor.setValue(
                                    BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            bluetoothGatt.writeDescriptor(cadenceDescriptor);
                        }
                    }
                }

                @Override
                public void onCharacteristicRead(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic, int status) {
                    super.onCharacteristicRead(bluetoothGatt, characteristic, status);
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic, int status) {
                    super.onCharacteristicWrite(bluetoothGatt, characteristic, status);
                }

                @Override
                public void onCharacteristicChanged(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic) {
                    super.onCharacteristicChanged(bluetoothGatt, characteristic);
                    // The flags byte sits at offset 0, and the heart-rate value starts at offset
                    // 1.
                    if (BluetoothLeService.HEART_RATE_MEASUREMENT_UUID.equals(characteristic.getUuid())) {
                        // Bit 0 of the flags selects a 16-bit or 8-bit value
                        service.heartRate = characteristic.getIntValue((characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0) & 0x01) != 0
                                ? BluetoothGattCharacteristic.FORMAT_UINT16 : BluetoothGattCharacteristic.FORMAT_UINT8, 1);
                        // Records when the reading arrived on this device, not a time sent by the
                        // sensor.
                        service.heartRateTime = System.currentTimeMillis();
                        if (service.connectionCallback != null) {
                            service.connectionCallback.onHeartRate(service.heartRate, service.heartRateTime, 75);
                        }
                        // Only the first reading while heartRateTickRunning is false posts a
                        // PulseCheckRunnable.
                        if (!service.heartRateTickRunning) {
                            service.heartRateTickRunning = true;
                            service.heartRateTicker = new PulseCheckRunnable(service);
                            service.callbackHandler.post(service.heartRateTicker);
                        }
                    }
                    if (BluetoothLeService.CSC_MEASUREMENT_UUID.equals(
                            characteristic.getUuid())) {
                        // A 16-bit counter at offset 1. Its change since the previous reading,
                        // kept in lastCrankRevolutions, gives the count over the interval.
                        service.crankRevolutions = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 1);
                        // Event time is in 1/1024 s units; convert to milliseconds
                        service.crankEventTime = (long) (characteristic.getIntValue(
                                BluetoothGattCharacteristic.FORMAT_UINT16, 3) * 0.9765625);
                        // Cadence is in revolutions per minute: the revolutions since the last
                        // reading divided by the span in minutes. For example, 3 revolutions over
                        // 2000 ms gives 3 / (2000 / 60000.0) = 90.
                        long crankEventSpan = service.crankEventTime - service.lastCrankEventTime;
                        // A span of 100 ms or less, such as a repeated event with span 0, skips
                        // the update and avoids dividing by zero. cadence and cadenceTime then
                        // keep their previous values but are still reported below.
                        if (crankEventSpan > 100L) {
                            service.cadence = (int) ((service.crankRevolutions - service.lastCrankRevolutions) / (crankEventSpan / 60000.0));
                            service.cadenceTime = System.currentTimeMillis();
                        }
                        if (service.connectionCallback != null) {
                            service.connectionCallback.onCadence(service.cadence, service.cadenceTime, 75);
                        }
                        // As with heart rate, only the first reading while cadenceTickRunning is
                        // false posts a CadenceCheckRunnable.
                        if (!service.cadenceTickRunning) {
                            service.cadenceTickRunning = true;
                            service.cadenceTicker = new CadenceCheckRunnable(service);
                            service.callbackHandler.post(service.cadenceTicker);
                        }
                        // The baseline moves even when the span was too short, so the next reading
                        // measures from this event.
                        service.lastCrankRevolutions = service.crankRevolutions;
                        service.lastCrankEventTime = service.crankEventTime;
                    }
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor descriptor, int newState) {
                    super.onDescriptorWrite(bluetoothGatt, descriptor, newState);
                    // The newState parameter carries the write status here. Success means
                    // notifications are on, so the next queued device, if any, is connected; this
                    // is what serializes the connections.
                    if (newState == BluetoothGatt.GATT_SUCCESS) {
                        if (service.deviceQueue.peek() != null) {
                            service.connectNextDevice();
                        }
                    } else {
                        // While retries stay below 5, a failed write requeues the device, closes
                        // its GATT and moves on to the next device.
                        service.connectRetries++;
                        if (service.connectRetries < 5) {
                            service.deviceQueue.add(bluetoothGatt.getDevice());
                            bluetoothGatt.close();
                            service.gattQueue.remove(bluetoothGatt);
                            service.connectNextDevice();
                        }
                    }
                }
            });
            // The GATT is queued as soon as connectGatt returns, so run's address check sees it
            // even before the connection completes.
            service.gattQueue.add(connectGatt);
        }
    }
}
